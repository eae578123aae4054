/*
 * Draws a five-bar Wi-Fi strength meter and reacts to Wi-Fi broadcasts. init must run first: it
 * fetches the WifiManager, registers one receiver for RSSI, Wi-Fi state, scan-result and
 * supplicant changes, and sets the starting level. Every broadcast recomputes the bar count from
 * the current RSSI. It then walks the latest scan results and sends an app broadcast for each one
 * whose SSID equals the app's custom access-point name. localAccessPointEnabled overrides the bars
 * to full or empty, and the receiver is unregistered on detach.
 */
package com.zalrizo.personalmobileradiolite.components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalrizo.personalmobileradiolite.MainActivity;
import com.zalrizo.personalmobileradiolite.utils.Logger;

import java.util.List;

public class WlanMeterImage extends ImageView {

	/**
	 * Action of the broadcast sent when a scan result matches the custom access-point name; built
	 * from this class's package name.
	 */
	public static final String BROADCAST_FOUND_CUSTOM_AP = WlanMeterImage.class.getPackage().getName() + ".foundCustomAP";		
	
	public static final int MAX_LEVEL = 5;
	public static int COLOR_BG = 0x40323232;
	public static int COLOR_FG = 0xff323232;

	private final String LOG = "wlanMeter";
	
	private Context mCtx;
	private int currLevel = 0;
	private WifiManager mainWifi;
	private WifiReceiver receiverWifi;	
	
	public WlanMeterImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public WlanMeterImage(Context context) {
		super(context);
	}

	public void init(Context ctx) {
		mCtx = ctx;
		
		mainWifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
	    if (mainWifi != null) {
		    receiverWifi = new WifiReceiver();
		    IntentFilter filter = new IntentFilter();
		    filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		    filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		    filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
			filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		    mCtx.registerReceiver(receiverWifi, filter);
	    }
	    
	    // Runs after registration; without a WifiManager the meter starts at 0.
	    setLevel(getWifiSignalLevel());
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (receiverWifi != null)
			mCtx.unregisterReceiver(receiverWifi);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Rect canvasRect = canvas.getClipBounds();
		Paint paint = new Paint();
		Rect rect = new Rect();

		int w = canvasRect.width();
		int h = canvasRect.height();

		int x = canvasRect.left;
		int y = canvasRect.top;

		// Example with w=100, h=50: bars are 10 px wide with 5 px gaps, and bar i is (i+1)*10 px
		// tall at x+i*15, so five bars span 70 px. The background pass draws all MAX_LEVEL bars
		// and the foreground pass repaints the first currLevel of them.
		int barW = w/10;
		int minH = h/MAX_LEVEL;
		int barH = minH;
		int space = barW/2;
		
		int startX = x;
		int startY;
		
		paint.setColor(COLOR_BG);
		for (int i = 0; i < MAX_LEVEL; i++) {
		    startY = y + h - barH;
			rect.set(startX, startY, startX + barW, startY + barH);
			canvas.drawRect(rect, paint);
			
			startX += barW + space;
			barH += minH;
		}
		
		startX = x;		
		barH = minH;
		paint.setColor(COLOR_FG);
		// Repeats the same geometry from the left so the coloured bars sit exactly over the
		// background ones.
		for (int i = 0; i < currLevel; i++) {
		    startY = y + h - barH;
			rect.set(startX, startY, startX + barW, startY + barH);
			canvas.drawRect(rect, paint);
			
			startX += barW + space;
			barH += minH;
		}
	}

	public void setLevel(int level) {
		Logger.d(LOG, "changed level " + level);
		if (level < 0)
			level = 0;
		if (level > MAX_LEVEL)
			level = MAX_LEVEL;
		currLevel = level;
		invalidate();
	}
	public int getCurrLevel() {
		return currLevel;
	}
	public int getMinLevel() {
		return 1;
	}
	public int getMaxLevel() {
		return MAX_LEVEL;
	}
	
	public void localAccessPointEnabled(boolean enabled) {
		setLevel(enabled ? MAX_LEVEL : 0);
	}
	
	/**
	 * calculateSignalLevel with 6 levels yields 0..5, the same range setLevel accepts. Returns 0
	 * when there is no WifiManager or no connection info.
	 */
	private int getWifiSignalLevel() {
		
		int signalLevel = 0;
		
		if (mainWifi != null) {
			WifiInfo info = mainWifi.getConnectionInfo();
			
			if (info != null) {
				int rssi = info.getRssi();
				
				// calculate INT level of 6 Wifi signal levels
				signalLevel = WifiManager.calculateSignalLevel(rssi, 6);
			}
		}
		return signalLevel;
	}
	
	/**
	 * Percentage 0..100 for the connection, read through the given context rather than the stored
	 * one.
	 */
	public int getWifiSignalStrength(Context context) {
		int strengthPercentage = 0;
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		
		int MIN_RSSI = -100;
		int MAX_RSSI = -55;
		
		int rssi = info.getRssi();
		
		if (Build.VERSION.SDK_INT >= 14) {
			// SDK 14+: calculate INT level of 101 Wifi signal levels (0..100)
			strengthPercentage = WifiManager.calculateSignalLevel(info.getRssi(), 101);
		}
		else {
			// linear mapping of the RSSI range onto 0..100
			if (rssi <= MIN_RSSI) {
	        	strengthPercentage = 0;
	        } else if (rssi >= MAX_RSSI) {
	        	strengthPercentage = 100;
	        } else {
	            // Maps the 45 dB span above -100 linearly; e.g. rssi -70 gives 30*100/45,
	            // truncated to 66.
	            float inputRange = (MAX_RSSI - MIN_RSSI);
	            float outputRange = 100;
	            strengthPercentage = (int)((rssi - MIN_RSSI) * outputRange / inputRange);
	        }
			
		}

		return strengthPercentage;
	}

	/**
	 * Exact, case-sensitive match. Several scan results with the same SSID each send their own
	 * broadcast.
	 */
	private void notifyAboutDetectingCustomAP(String ssid) {
		if (ssid != null) {
			if (ssid.equals(MainActivity.CUSTOM_AP_NAME)) {
				Intent i = new Intent(BROADCAST_FOUND_CUSTOM_AP);
				mCtx.sendBroadcast(i);
			}
		}
	}
	
	/**
	 * Handles every registered action the same way: refresh the bars, then check scan results.
	 */
	private class WifiReceiver extends BroadcastReceiver {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	
	    	String action = intent.getAction();
	    	Logger.d(LOG, "wifi broadcast: action " + action);
	    	setLevel(getWifiSignalLevel());
	    	
	    	if (mainWifi != null) {
		    	List<ScanResult> wifiList = mainWifi.getScanResults();
		        // A null result list ends handling once the level has been refreshed.
		        if(wifiList == null) return;
		        
		        for (int i=0; i<wifiList.size(); i++) {
		        	ScanResult res = wifiList.get(i);
		        	if (res != null && res.SSID != null) {
		        		notifyAboutDetectingCustomAP(res.SSID);
		        	}
		        }
	        
	    	}
	        
	    }
	}	

	/**
	 * Results arrive later through SCAN_RESULTS_AVAILABLE_ACTION, which the receiver handles.
	 */
	public void forceScanWifi() {
		if (mainWifi != null)
			mainWifi.startScan();
	}
	
}
