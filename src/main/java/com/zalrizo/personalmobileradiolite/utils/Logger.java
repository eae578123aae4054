/*
 * Thin wrappers over android.util.Log that print only when logData is true. Nothing in the class
 * sets it, so every call does nothing, and the exception passed to e is never logged.
 */
package com.zalrizo.personalmobileradiolite.utils;

import android.util.Log;

public class Logger {
	
	private static boolean logData = false;
	
	public static void e(String name, String desc) {
		if (logData) {
			Log.e(name, desc);
		}
	}

	public static void e(String name, String desc, Exception ex) {
		if (logData) {
			Log.e(name, desc);
		}
	}
	
	public static void d(String name, String desc) {
		if (logData) {
			Log.d(name, desc);
		}
	}

	public static void i(String name, String desc) {
		if (logData) {
			Log.i(name, desc);
		}
	}

}
