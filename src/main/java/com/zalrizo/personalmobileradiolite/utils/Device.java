package com.zalrizo.personalmobileradiolite.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import java.io.File;
import java.util.List;

/**
 * Static helpers that read device state through Android system services.
 */
public class Device {
	
	public static boolean isSdPresent() {
		return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}
	
	public static File sdDirectory() {
		return android.os.Environment.getExternalStorageDirectory();
	}

	// Is internet being connected?
	public static boolean haveInternet(Context aContext)
	{
	    // True for any connected active network, roaming or not, and false when there is none.
	    boolean result = false;

	    ConnectivityManager connectivityManager = (ConnectivityManager) aContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo info = connectivityManager.getActiveNetworkInfo();

	    if (info == null || !info.isConnected()) {
	        result = false; // NOT connected to the internet
	    } else {
	        if (info.isRoaming()) {
	            // We are connected to the internet and we are roaming
	            result = true;
	        } else {
	            // We are connected to the internet and we are NOT roaming
	            result = true;
	        }
	    }
	    return result;
	}
    
    // Is WiFi being connected?
	public static boolean connectedToWIFI(Context aContext) {
	    boolean result = false;
	    ConnectivityManager connectivityManager = (ConnectivityManager) aContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
	        result = false; // NOT connected to the internet
	    } else {
			// Only the type of the active network is checked.
			result = info.getType() == ConnectivityManager.TYPE_WIFI;
		}
	    return result;
	}

 
    // Is roaming?
	public static boolean isRoaming(Context aContext)
	{
	    boolean result = false;

	    ConnectivityManager connectivityManager = (ConnectivityManager) aContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo info = connectivityManager.getActiveNetworkInfo();

	    if (info == null || !info.isConnected()) {
	        result = false; // NOT connected to the internet
	    } else {
	        if (info.isRoaming()) {
	            // We are connected to the internet and we are roaming
	            result = true;
	        } else {
	            // We are connected to the internet and we are NOT roaming
	            result = false;
	        }
	    }
	    return result;
	}
	
	// Memory sizes
	public static long getAvailableInternalMemorySize() {
	    File path = Environment.getDataDirectory();
	    StatFs stat = new StatFs(path.getPath());
	    // Both factors are long, so the product cannot overflow int; for example 1,000,000 blocks
	    // of 4096 bytes give 4,096,000,000.
	    long blockSize = stat.getBlockSize();
	    long availableBlocks = stat.getAvailableBlocks();
	    return availableBlocks * blockSize;
	}
	
	public static long getTotalInternalMemorySize() {
	    File path = Environment.getDataDirectory();
	    StatFs stat = new StatFs(path.getPath());
	    long blockSize = stat.getBlockSize();
	    long totalBlocks = stat.getBlockCount();
	    return totalBlocks * blockSize;
	}

	public static long getAvailableExternalMemorySize() {
		// -1 means no mounted external storage.
		long result = -1;
	    if (isSdPresent()) {
	        File path = Environment.getExternalStorageDirectory();
	        StatFs stat = new StatFs(path.getPath());
	        long blockSize = stat.getBlockSize();
	        long availableBlocks = stat.getAvailableBlocks();
	        result = availableBlocks * blockSize;
	    }
	    return result;
	}
	
	public static long getTotalExternalMemorySize() {
	    long result = -1;
	    if (isSdPresent()) {
	        File path = Environment.getExternalStorageDirectory();
	        StatFs stat = new StatFs(path.getPath());
	        long blockSize = stat.getBlockSize();
	        long totalBlocks = stat.getBlockCount();
	        result = totalBlocks * blockSize;
	    }
	    return result;
	}	

	// Test on the given intent
	public static boolean isIntentAvailable(Context context, String action) {
		// True if at least one activity can handle a plain intent with this action.
		final PackageManager packageManager = context.getPackageManager();
		final Intent intent = new Intent(action);
		List<ResolveInfo> list =
		        packageManager.queryIntentActivities(intent,
		                PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	public static String getIMEI(Context ctx) {
		TelephonyManager mTelephonyMgr;
		mTelephonyMgr = (TelephonyManager) 
		ctx.getSystemService(Context.TELEPHONY_SERVICE); 
		return mTelephonyMgr.getDeviceId();
	}

	public String[] getMCCandMNC(Context ctx) {
		TelephonyManager tel = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		String networkOperator = tel.getNetworkOperator();

		// Both parts stay empty unless the operator string has at least three characters.
		String[] arr = { "", ""};

		// The operator is empty while not registered on a network
		if (networkOperator != null && networkOperator.length() >= 3) {
			// The first three characters are the MCC and the rest the MNC; "310260" gives "310"
			// and "260".
			arr[0] = networkOperator.substring(0, 3);
			arr[1] = networkOperator.substring(3);
		}
		return arr;
	}
	
	public static int getCellID(Context ctx) {
		TelephonyManager tm = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE); CellLocation location = tm.getCellLocation();
		// Stays -1 when getCellLocation() gives null or a location that is not GSM, because the cast
		// or the call on it throws inside the try and is swallowed.
		int cellid = -1;
		try
		{
			cellid = ((GsmCellLocation) location).getCid();
		} catch (Exception e) {	}
			return cellid;
	}
	
	public static int getLac(Context ctx) {
		TelephonyManager tm = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE); CellLocation location = tm.getCellLocation();
		// Same as getCellID: stays -1 when the location is null or not GSM.
		int lac = -1;
		try
		{
			lac = ((GsmCellLocation) location).getLac();
		} catch (Exception e) {	}
			return lac;
	}
	
    public static String getOSVersion() {
     return Build.VERSION.RELEASE;
 	}
}
