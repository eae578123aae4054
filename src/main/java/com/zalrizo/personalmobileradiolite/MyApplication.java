/*
 * Application subclass that serves as the global access point. onCreate stores the application
 * context and builds the single AppSettings before any activity runs, and the static helpers read
 * preferences through it. Two flags, ignore-silent-mode and full duplex, are cached.
 * canIgnoreSilentProfile and canUseFullDuplex re-read the preference and refresh the cache, while
 * canIgnoreSilentProfileQuick returns the cached value without touching storage. The static
 * getters need onCreate to have run first, since ctx and appSetings are null until then.
 */
package com.zalrizo.personalmobileradiolite;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zalrizo.personalmobileradiolite.utils.Logger;

/**
 * singleton global application services access point
 */
public class MyApplication extends Application {
	private static Context ctx;
	private static AppSettings appSetings;
		
	private static boolean canIgnoreSilentProfile, canUseFullDuplex;
	
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		ctx = this.getApplicationContext();
		appSetings = new AppSettings(ctx);
		
		// Called only to fill the cached flags; the returned values are discarded.
		canIgnoreSilentProfile();
		canUseFullDuplex();
	}
	
	
	public static AppSettings getAppSettings(){
		return appSetings;
	}
	
	public static Context getMyApplicationContext() {
		return ctx;
	}
				
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		
		ctx = null;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	public String getSoftwareVersion(){
		String versionName;
		
		try {
		    PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
		    versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		    Logger.e("MyApplication", "Package name not found!");
		    versionName = "version not found";
		}
			
		return versionName;	
	}
	
	/**
	 * Builds a throwaway WebView only to read the default user-agent string from its settings.
	 */
	public String getUserAgent(){
		WebView mWebView = new WebView(MyApplication.this);
        WebSettings settings = mWebView.getSettings();		
		
        return settings.getUserAgentString();
	}
	
	public static String getResText(int id){
		return ctx.getString(id);
	}
	
	public static boolean canShowToastInformation(){
		return true;
	}
	
	
	public static boolean canIgnoreSilentProfile(){
		canIgnoreSilentProfile = appSetings.getPreferencesBoolean("checkBoxPref_key_ignoreSilentMode", false);
		return canIgnoreSilentProfile;
	}
	
	/**
	 * Called when the preference screen closes, so the cached flags match what the user just
	 * saved. Each called method already writes its own field, so these assignments store the same
	 * value again.
	 */
	public static void notifyByPreferences(){
		canIgnoreSilentProfile = canIgnoreSilentProfile();
		canUseFullDuplex = canUseFullDuplex();
	}
	
	public static boolean canIgnoreSilentProfileQuick(){
		return canIgnoreSilentProfile;
	}
	
	/**
	 * Reads the same key as canIgnoreSilentProfile, but straight from storage and without touching
	 * the cache.
	 */
	public static boolean canPlayRingCallEvenNodeIsNotChecked(){
		return appSetings.getPreferencesBoolean("checkBoxPref_key_ignoreSilentMode", false);
	}
	
	public static boolean isPrivateChannelsAtStartChecked(){
		return appSetings.getPreferencesBoolean("checkBoxPref_key_setPrvChannelsAtStart", false);
	}
	
	public static String getCustomPrivateChannelName(){
		// Null when the user never saved a custom channel name.
		return appSetings.getPreferencesString("editTextPref_key_customChannelName", null);
	}
	
	public static boolean canUseFullDuplex(){
		canUseFullDuplex = appSetings.getPreferencesBoolean("checkBoxPref_key_FullDuplex", false);
		return canUseFullDuplex;
	}
	
	/**
	 * The list value is stored as a string and parsed. "1" selects the red background; any other
	 * value, including a missing or unparsable one, keeps blue.
	 */
	public static int getLCDBackgroundResId(){		
		int ret = R.drawable.display_blue;
					
		switch(appSetings.getPreferencesInteger("listPref_key_displayColors", 0)){
			case 1: ret = R.drawable.display_red;
			break;
		}
		
		return ret;
	}
}
