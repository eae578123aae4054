/*
 * Plays short cue sounds through one SoundPool kept in static fields behind a lazily created
 * singleton. playSound loads a sample the first time it is used, then play stops every stream and
 * retries until the pool accepts the sample. close releases the pool and drops the instance, so
 * the next getInstance starts with nothing loaded. Silent-profile checks read the ringer mode
 * through the AudioManager that the constructor stores.
 */
package com.zalrizo.personalmobileradiolite.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.zalrizo.personalmobileradiolite.CallReceiver;
import com.zalrizo.personalmobileradiolite.MyApplication;
import com.zalrizo.personalmobileradiolite.R;
import com.zalrizo.personalmobileradiolite.utils.Logger;

public class SoundManager {

	private static final String LOG = "SoundManager";

	/**
	 * Volumes are percentages that play divides by 100, so these three become 0.01f, 0.1f and
	 * 0.4f.
	 */
	public static final int START_TALK_VOLUME = 1;
	public static final int DEFAULT_VOLUME = 10;
	public static final int RINGCALL_VOLUME = 40;

	// Sound id's
	public static final int SOUND_ID_SWITCH = 0;
	public static final int SOUND_ID_CONNECTED = 1;
	public static final int SOUND_ID_DISCONNECTED = 2;
	public static final int SOUND_ID_STARTTALK = 3;
	public static final int SOUND_ID_ENDTALK = 4;
	public static final int SOUND_ID_CALL = 5;

	public static final int SOUNDS_PRIORITY = 1;
	private static final int SOUNDS_SIZE = 6;

	private static AudioManager audioManager = null;

	private static SoundPool soundPool = null;

	/**
	 * Indexed by the SOUND_ID_ constants, so its order must match theirs and its length must equal
	 * SOUNDS_SIZE.
	 */
	private static final int[] SOUNDS_RES = {
			R.raw.snd_switch,
			R.raw.snd_connected,
			R.raw.snd_disconnected,
			R.raw.snd_starttalk,
			R.raw.snd_endtalk,
			R.raw.snd_call
	};
	private static int[] soundsIds = null; // loaded soundsIds
	private static int[] playSoundIds = null; // not = soundsIds as they can be concurrently played
	private static boolean[] soundsLoadingState = null;

	private static SoundManager instance = null;

	public static SoundManager getInstance() throws SoundLoaderException {
		if (instance == null)  instance = new SoundManager();
		return instance;
	}

	public static boolean isInstanced() {
		return instance != null;
	}

	/**
	 * Keeps an existing pool but always allocates fresh arrays, so every load flag starts false
	 * again.
	 */
	private SoundManager() throws SoundLoaderException {
		if (soundPool == null) {
			// Set the maximum number of concurrently playing sounds
			soundPool = new SoundPool(SOUNDS_SIZE, AudioManager.STREAM_MUSIC, 0);
		}
		soundsIds = new int[SOUNDS_SIZE];
		playSoundIds = new int[SOUNDS_SIZE];
		soundsLoadingState = new boolean[SOUNDS_SIZE];

		audioManager = (AudioManager)MyApplication.getMyApplicationContext().getSystemService(Context.AUDIO_SERVICE);
	}

	public void playSound(int sound, int count, int volume) {
		if (sound >= SOUNDS_SIZE) throw new ArrayIndexOutOfBoundsException("Sound " + sound + " is out of array!");
		
		// Nothing plays during a phone call, or in silent or vibrate mode unless the app may
		// ignore the silent profile.
		if (CallReceiver.isTalking() || (!MyApplication.canIgnoreSilentProfile() && isSilentMode()))
			return;

		// SoundPool.load returns before decoding ends, so the flag means a load was started, not
		// finished; play bridges that gap by retrying.
		if (soundsLoadingState[sound] == false) {
			// Load the sound
			soundsIds[sound] = soundPool.load(MyApplication.getMyApplicationContext(), SOUNDS_RES[sound], SOUNDS_PRIORITY);
			soundsLoadingState[sound] = true;
		}

		// Play the sound with the correct volume
		play(sound, count, volume);
	}

	private void play(int sound, int count, int volume) {

		float floatVolume = volume / 100.0f;
		Logger.d("vvv", "recalculated volume: " + floatVolume);

		// Try to free up PI sound usage by stopping another ones
		stopAll();

		
		// play returns 0 while the sample is still loading. With countDown at 1000 the loop makes
		// up to 1001 attempts and 1000 sleeps of 20 ms, blocking the caller for about 20 s. The
		// loop argument is count - 1, so count 1 plays once and count 0 loops forever.
		int countDown = 1000;
		int timeOut = 20; // NB: total timeout = countDown * timeOut mills
		
		// Play the sound (The Loop parameters can be:  0 = no loop, -1 = loop forever)
		while ((playSoundIds[sound] = soundPool.play(
				soundsIds[sound], floatVolume, floatVolume, SOUNDS_PRIORITY, count - 1, 1f)) == 0) {

			// sleep some time :-)
			if (--countDown < 0) break;
			else {
				android.os.SystemClock.sleep(timeOut);
			}
		}
	}

	public void stop(int sound) {
		// Unloaded sounds are skipped; for loaded ones, the stream id from the latest play is
		// stopped.
		if (soundsLoadingState[sound] == true) {
			soundPool.stop(playSoundIds[sound]);
		}
	}

	public static void stopAll() {
		// Does nothing before the first getInstance or after close.
		if (instance != null) {
			Logger.d(LOG, "stop all sounds");
			for (int i = 0; i < SOUNDS_SIZE; i++)
				instance.stop(i);
		}
	}

	public static void close() {
        if (instance != null) {
			if (soundPool != null) {
				soundPool.release();
				soundPool = null;
			}
			Logger.d(LOG, "close() soundPool");
			instance = null;
		}
	}

	private static boolean iIsSilentModeActive = false;
	

	/**
	 * A SoundManager must have been constructed at least once, since only the constructor sets
	 * audioManager. Vibrate counts as silent, and the answer is cached for isSilentModeActive.
	 */
	public static boolean isSilentMode() {
		boolean result = false;

        switch (audioManager.getRingerMode()) {
        
            case AudioManager.RINGER_MODE_NORMAL:
            	result = false;
            	iIsSilentModeActive = false;
                break;
            case AudioManager.RINGER_MODE_SILENT:
            	result = true;
            	iIsSilentModeActive = true;
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
            	result = true;
            	iIsSilentModeActive = true;
                break;
            default:
            	result = false;
            	iIsSilentModeActive = false;
        }
        return result;
	}
	
	/**
	 * Returns the ringer state from the last isSilentMode call without querying the system; it is
	 * false until that first call.
	 */
	public static boolean isSilentModeActive() {
		return iIsSilentModeActive;
	}

}
