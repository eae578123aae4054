/*
 * Shared playback settings: 11025 Hz (44100/4) mono 16-bit PCM, and the stereo volume applied
 * while a peer talks.
 */
package com.zalrizo.personalmobileradiolite.audio;

import android.media.AudioFormat;

public class AudioConfig {
	
	public static final int frequency = 44100 / 4;
	public static final int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	public static final int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
	
	public static float VOLUME_SQUELCH_EFFECT = 0.2f;
	public static float VOLUME_TALKING = 1.0f;
}
