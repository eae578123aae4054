/*
 * Reads and writes String, int and boolean values in one private SharedPreferences file, which is
 * fetched through the application context on each call. Getters return defaultValue when the key
 * is missing, and a key stored with another type makes the getter throw ClassCastException.
 */
package com.zalrizo.personalmobileradiolite.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalrizo.personalmobileradiolite.MyApplication;

public class Settings {

	/**
	 * Evaluates to com.zalrizo.personalmobileradiolite.utils, so every method shares that one
	 * file.
	 */
	private static final String PREFS_NAME = Settings.class.getPackage().getName();

	public static String getSharedPrefs(String key, String defaultValue) {
		SharedPreferences prefs = MyApplication.getMyApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return prefs.getString(key, defaultValue);
	}
	public static int getSharedPrefs(String key, int defaultValue) {
		SharedPreferences prefs = MyApplication.getMyApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return prefs.getInt(key, defaultValue);
	}
	public static boolean getSharedPrefs(String key, boolean defaultValue) {
		SharedPreferences prefs = MyApplication.getMyApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return prefs.getBoolean(key, defaultValue);
	}

	/**
	 * commit() writes to disk synchronously on the calling thread. saved reports that the value
	 * was handed to commit, not the boolean that commit returns.
	 */
	public static boolean putSharedPref(String key, String value) {

		boolean saved = false;

		SharedPreferences.Editor editor = MyApplication.getMyApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		// editor never must be null
		if (editor != null) {
			editor.putString(key, value);
			editor.commit();
			saved = true;
		}	

		return saved;
	}
	public static boolean putSharedPref(String key, int value)  {

		boolean saved = false;

		SharedPreferences.Editor editor = MyApplication.getMyApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		// editor never must be null
		if (editor != null) {
			editor.putInt(key, value);
			editor.commit();
			saved = true;
		}	

		return saved;
	}
	public static boolean putSharedPref(String key, boolean value) {
		boolean saved = false;

		SharedPreferences.Editor editor = MyApplication.getMyApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		// editor never must be null
		if (editor != null) {
			editor.putBoolean(key, value);
			editor.commit();
			saved = true;
		}	

		return saved;
	}

}
