/*
 * Tracks the phone's call state from phone-state broadcasts in two static flags, which other code
 * polls through isTalking and isRinging. RINGING sets only the ringing flag and also stops all
 * sounds through SoundManager.stopAll. OFFHOOK sets only the talking flag, and IDLE clears both. A
 * broadcast with no state extra or any other value leaves the flags unchanged.
 */
package com.zalrizo.personalmobileradiolite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.zalrizo.personalmobileradiolite.sound.SoundManager;
import com.zalrizo.personalmobileradiolite.utils.Logger;

/**
 * GSM call listener registered into Android system.
 */
public class CallReceiver extends BroadcastReceiver {
	private final String LOG = "CallReceiver";
	
	/**
	 * Static so the state outlives the receiver object that handled a broadcast; both flags start
	 * false until the first broadcast arrives.
	 */
	private static boolean isPhoneCallTalkingState = false;
	private static boolean isPhoneRingingState = false;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		
		if (state != null) {
			Logger.d(LOG, "state: " + state);
			
			if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
				Logger.d(LOG, "<<< ringing >>>");
				isPhoneCallTalkingState = false;
				isPhoneRingingState = true;
				
				// App sounds are cut as soon as ringing starts, before the call is answered.
				SoundManager.stopAll();
			}

			if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
				Logger.d(LOG, "<<< talking >>>");
				isPhoneCallTalkingState = true;
				isPhoneRingingState = false;
			}
			
			if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
				Logger.d(LOG, "<<< idle >>>");
				isPhoneCallTalkingState = false;
				isPhoneRingingState = false;
			}
		}
	}
	
	public static boolean isTalking(){
		return isPhoneCallTalkingState;
	}
	
	public static boolean isRinging(){
		return isPhoneRingingState;
	}

}
