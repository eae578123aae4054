/*
 * Sends phone-state broadcasts through the application context and runs the main looper after
 * each, so CallReceiver's static state is set before the asserts. The After method returns it to
 * idle, so one test's call does not mute the next.
 */
package com.zalrizo.personalmobileradiolite;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The phone's call states reach CallReceiver, and a call mutes the app's sounds.
 */
@RunWith(RobolectricTestRunner.class)
public class CallReceiverTest {

	private static void phoneState(String state) {
		Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		intent.putExtra(TelephonyManager.EXTRA_STATE, state);
		MyApplication.getMyApplicationContext().sendBroadcast(intent);
		MainScreen.idle();
	}

	@After
	public void idleAgain() {
		phoneState(TelephonyManager.EXTRA_STATE_IDLE);
	}

	@Test
	public void phoneStatesReachTheReceiver() {
		phoneState(TelephonyManager.EXTRA_STATE_RINGING);
		assertTrue(CallReceiver.isRinging());
		assertFalse(CallReceiver.isTalking());

		phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
		assertTrue(CallReceiver.isTalking());
		assertFalse(CallReceiver.isRinging());

		// A broadcast without a state extra leaves the talking state as it was.
		MyApplication.getMyApplicationContext().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		MainScreen.idle();
		assertTrue(CallReceiver.isTalking());

		phoneState(TelephonyManager.EXTRA_STATE_IDLE);
		assertFalse(CallReceiver.isTalking());
		assertFalse(CallReceiver.isRinging());
	}

	@Test
	public void aCallMutesTheAppSounds() throws Exception {
		MainScreen screen = new MainScreen();
		phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
		// While off hook the sound is not played; after idle the same call plays it.
		screen.main.playSound_Connected();
		assertFalse(MainScreen.played(R.raw.snd_connected));

		phoneState(TelephonyManager.EXTRA_STATE_IDLE);
		screen.main.playSound_Connected();
		assertTrue(MainScreen.played(R.raw.snd_connected));
		screen.destroy();
	}
}
