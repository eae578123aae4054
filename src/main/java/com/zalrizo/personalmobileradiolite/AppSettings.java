/*
 * Gives typed access to two preference stores. The getSharedPrefs and putSharedPref overloads use
 * the private file named by PREFS_NAME, while the getPreferences* methods read the default store
 * that PreferenceActivity screens write, so a key saved in one is not seen by the other. Each call
 * fetches the store again from the context given to the constructor. The constructor also records
 * itself as the static instance, so getInstance returns the last object built, or null before the
 * first one.
 */
package com.zalrizo.personalmobileradiolite;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Application preferences container.
 */
public class AppSettings {
	/**
	 * Values already saved stay under this file name, so renaming it makes them unreachable
	 * through these methods.
	 */
	public static final String PREFS_NAME = "PMRGnenralPreferences";

	private Context context;
	
	private static AppSettings instance;
	
	
	/**
	 * Package-private; MyApplication.onCreate builds it with the application context.
	 */
	AppSettings(Context ctx) {
		this.context = ctx;
		instance = this;
	}
	
	public static AppSettings getInstance(){
		return instance;
	}
		
			
	public String getSharedPrefs(String key, String defaultValue){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return prefs.getString(key, defaultValue);
	}

	public int getSharedPrefs(String key, int defaultValue){		
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return prefs.getInt(key, defaultValue);
	}
	
	public boolean getSharedPrefs(String key, boolean defaultValue){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return prefs.getBoolean(key, defaultValue);
	}

	/**
	 * Returns true whenever an editor is obtained; the boolean that commit returns does not affect
	 * the result. The same holds for the int and boolean overloads below.
	 */
	public boolean putSharedPref(String key, String value){
		boolean saved = false;
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		
		if(editor !=null) {
			editor.putString(key, value);
			editor.commit();
			
			saved = true;
		}
		
		return saved;
	}
	
	public boolean putSharedPref(String key, int value){
		boolean saved = false;
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		
		if(editor !=null) {
			editor.putInt(key, value);
			editor.commit();
			
			saved = true;
		}
		
		return saved;
	}
	
	public boolean putSharedPref(String key, boolean value){
		boolean saved = false;
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		
		if(editor !=null) {
			editor.putBoolean(key, value);
			editor.commit();
			
			saved = true;
		}
		
		return saved;
	}	
	
	public String getPreferencesString(String key, String defualtValue){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String value = prefs.getString(key, defualtValue);
		
		return value;
	}
	
	public boolean getPreferencesBoolean(String key, boolean defualtValue){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean value = prefs.getBoolean(key, defualtValue);
		
		return value;
	}
	
	/**
	 * List and text preferences save their values as strings, so the value is read as a String and
	 * parsed. A missing key parses the default back, e.g. 0 becomes "0" and then 0. Text that is
	 * not a number, or a value stored under another type, throws and falls back to the default.
	 */
	public int getPreferencesInteger(String key, int defualtValue){
		int value = defualtValue;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		try{
			value = Integer.parseInt(prefs.getString(key, Integer.toString(defualtValue)));
		}catch(Exception e){
			value = defualtValue;
		}
		
		return value;
	}
	
	/**
	 * Unlike getPreferencesInteger, this reads a stored long directly and parses no string.
	 */
	public long getPreferencesLong(String key, long defualtValue){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		long value = prefs.getLong(key, defualtValue);
		
		return value;
	}
	
}
