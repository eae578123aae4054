/*
 * Keeps a battery-level snapshot taken by init from the sticky battery broadcast. The getters
 * return that cached value, which stays -1 until init runs and changes only when init is called
 * again.
 */
package com.zalrizo.personalmobileradiolite;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class Config {
	public static final boolean AUTO_CONNECT_TO_CUSTOM_AP_IF_NONE_AVAILABLE = true;
	
	//Battery
	private static double batteryLevel = -1.0;

	
	public static void init(Context ctx){ 			
		// Registering a null receiver subscribes to nothing; it only returns the last sticky
		// battery intent, or null when there is none.
		Intent intent = ctx.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if(intent != null) {
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			double scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
			
			batteryLevel = -1d;
			if(level >= 0  &&  scale > 0){
				// scale is a double, so the division keeps the fraction: level 57 with scale 100
				// gives 0.57. A missing extra (-1) or a zero scale leaves -1.
				batteryLevel = level / scale;
			}
		}	
	}
	
	public static double getBatteryLevel(){
		return batteryLevel;
	}
	
	public static String getBatteryLevel(Context ctx){
        String ret = null;
        
		if(batteryLevel != -1d){
			// Converts the fraction to percent text, e.g. 0.5 becomes "50.0"; the result is null
			// while the level is unknown.
			ret = ""+(batteryLevel * 100);
		}
		
		return ret;
    }
	
}
