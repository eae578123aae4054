/*
 * Base activity shared by the app's screens; it holds the system vibrator and helpers driven by
 * the user's settings. onCreate stores the vibrator in a static field and onDestroy clears it, so
 * destroying any instance clears it for all of them. hasVibrator and vibrateWhileRecStarted only
 * see a vibrator between those two calls. The playSound_* methods pass a fixed sound id, a count
 * of 1 and a volume to soundMgr. The preference getters read through MyApplication's AppSettings,
 * which MyApplication.onCreate must already have built.
 */
package com.zalrizo.personalmobileradiolite;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.zalrizo.personalmobileradiolite.sound.SoundManager;
import com.zalrizo.personalmobileradiolite.utils.Tools;

public class ApkActivity extends Activity {
	private static final String LOG = "ApkActivity";
	
	SoundManager soundMgr;
	/**
	 * Filled only as a side effect of showDeviceConfiguration and zero until it runs.
	 */
	int scrWidth, scrHeight ;
	boolean hasSMBanner;
	
	static Vibrator vibrator;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	}
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
		
		vibrator = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Logs the pixel size, density in dpi and size bucket of the default display, keeping width
	 * and height in scrWidth and scrHeight.
	 */
	protected void showDeviceConfiguration() {
		Display d = getWindowManager().getDefaultDisplay();
        scrWidth = d.getWidth();
        scrHeight = d.getHeight();
        
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        Configuration config = getResources().getConfiguration();
        // The mask keeps only the size bits of screenLayout, such as SCREENLAYOUT_SIZE_NORMAL (2)
        // or SCREENLAYOUT_SIZE_LARGE (3), and drops the other layout flags packed into the same
        // int.
        final int size = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        
		Log.d(LOG, "SCREEN WIDTH: " + scrWidth + ", SCREEN HEIGHT: " + scrHeight + ", screen density: " + dm.densityDpi + ", screen configuration: " + size);            
        
        
        Log.d(LOG, "has built-in telephony module? " + Tools.hasBuiltTelephoneModule(this));
					
	}
	
	
	/**
	 * These methods need soundMgr to be assigned first, and this class never assigns it.
	 * playSound_Call and playSound_LocalCall play the same sound, SOUND_ID_CALL, and differ only in
	 * the volume (RINGCALL_VOLUME against DEFAULT_VOLUME).
	 */
	public void playSound_Switch() {
		soundMgr.playSound(SoundManager.SOUND_ID_SWITCH, 1, SoundManager.DEFAULT_VOLUME);
	}

	public void playSound_Connected() {
		soundMgr.playSound(SoundManager.SOUND_ID_CONNECTED, 1, SoundManager.DEFAULT_VOLUME);
		
	}
	
	public void playSound_Disconnected() {
		soundMgr.playSound(SoundManager.SOUND_ID_DISCONNECTED, 1, SoundManager.DEFAULT_VOLUME);
	}


	public void playSound_StartTalk() {
		soundMgr.playSound(SoundManager.SOUND_ID_STARTTALK, 1, SoundManager.START_TALK_VOLUME);
	}
	
	public void playSound_EndTalk() {
		soundMgr.playSound(SoundManager.SOUND_ID_ENDTALK, 1, SoundManager.DEFAULT_VOLUME);
	}
	
	public void playSound_Call() {
		soundMgr.playSound(SoundManager.SOUND_ID_CALL, 1, SoundManager.RINGCALL_VOLUME);
	}
	
	public void playSound_LocalCall() {
		soundMgr.playSound(SoundManager.SOUND_ID_CALL, 1, SoundManager.DEFAULT_VOLUME);
	}
	
	
	/**
	 * Reads the default preference store written by the Preferences screen, and gives false when
	 * the box was never saved.
	 */
	public boolean canAutoConnectToCustomAP(){
		return MyApplication.getAppSettings().getPreferencesBoolean("checkBoxPref_key_autoconnect2OwnAP", false);
	}
	
	
	protected void vibrateWhileRecStarted(){
		// The default is true, so the phone vibrates until the user unchecks the option. The null
		// check skips vibration before onCreate or after any onDestroy.
		boolean canVibrate = MyApplication.getAppSettings().getPreferencesBoolean("checkBoxPref_key_vibrateWhileStartRecording", true);
		
		if(canVibrate  &&  vibrator != null){
			vibrator.vibrate(Const.VIBRATION_STARTRECORDING_DURATION);
		}
	}
	
	
	/**
	 * Static so Preferences can call it without an instance. It stays false until an ApkActivity
	 * has run onCreate, and again after any onDestroy, even on a device that has a vibrator.
	 */
	public static boolean hasVibrator(){
		return vibrator != null  &&  vibrator.hasVibrator();
	}

}
