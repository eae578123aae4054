/*
 * Collects constants used across the app: view indices, connection states, durations, Chord
 * message type strings and channel limits. It also maps ChordManager interface type codes to
 * display names.
 */
package com.zalrizo.personalmobileradiolite;

import com.samsung.chord.ChordManager;

import java.util.HashMap;

/**
 * Various application constans
 */
@SuppressWarnings("unused")
public final class Const {	

	/**
	 * An inner class used only as a namespace for the view index constants.
	 */
	public class Views{
		public static final int MAIN = 0;
		public static final int LCD = 1;
		public static final int INTERFACES = 2;
		public static final int CHANNELSMANAGER = 3;
	}
	

	public static final int DISCONNECTED = 2;
	public static final int CONNECTED = 1;
	
	public static final int INTERFACE_NONE = -1;
	
	/**
	 * Filled once by the static initializer below, with entries only for the Wi-Fi, mobile AP and
	 * Wi-Fi Direct types.
	 */
	static HashMap<Integer, String> interfacesMap = new HashMap<Integer, String>();
	static{
		interfacesMap.put(ChordManager.INTERFACE_TYPE_WIFI, "Wifi");
		interfacesMap.put(ChordManager.INTERFACE_TYPE_WIFIAP, "Mobile AP");
		interfacesMap.put(ChordManager.INTERFACE_TYPE_WIFIP2P, "Wifi Direct");	
	}
	
	/**
	 * Returns null both for a null id and for a type code with no entry in interfacesMap.
	 */
	public static String getInterfaceName(Integer id) {
		String ret = null;
		
		if (id != null) {
			ret = interfacesMap.get(id);
		}
		
		return ret;
	}
	
	public static final int SPLASH_TIME = 3000;
	
	public static final String NL = "\n";
	
	public static final int NODE_KEEPALIVE_TIME = 10000;
	
	public static final String SUPPORT_EMAIL = "support@mail.example";
	
	public static final String CHORD_MESSAGETYPE_RINGCALL = "PMR_MSG_RINGCALL";
	public static final String CHORD_MESSAGETYPE_AUDIODATA = "PMR_MSG_AUDIO_DATA";
	
	public static int MAX_CHANNELS_POSSIBLE_2JOIN = 10;
	
	/**
	 * Preferences checks the trimmed name against this value: "abc" is refused and "abcd" is
	 * accepted.
	 */
	public static int CHANNEL_NAME_MIN_LENGTH = 4;
	
	/**
	 * Passed to Vibrator.vibrate by ApkActivity, so the value is in milliseconds.
	 */
	public static int VIBRATION_STARTRECORDING_DURATION = 100;
}
