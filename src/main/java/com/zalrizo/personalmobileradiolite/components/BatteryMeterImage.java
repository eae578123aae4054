/*
 * Draws a battery icon whose filled height follows the charge percentage. init must run after
 * construction, because it stores the context, seeds the level and registers a receiver for
 * battery-change broadcasts. That receiver keeps calling setLevel. setLevel clamps the value to
 * 0..100 and invalidates the view, so onDraw repaints with the new level. The receiver is
 * unregistered through the stored context when the view is detached from its window.
 */
package com.zalrizo.personalmobileradiolite.components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalrizo.personalmobileradiolite.Config;
import com.zalrizo.personalmobileradiolite.utils.Logger;

public class BatteryMeterImage extends ImageView {

	public static final float MAX_LEVEL = 100f;
	public static int COLOR = 0xff323232;

	
	public BatteryMeterImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public BatteryMeterImage(Context context) {
		super(context);
	}

	public void init(Context ctx) {
		mCtx = ctx;
		
		// Scaled by 100, as the receiver does with its level/scale fraction, before setLevel
		// clamps it into 0..100.
		int lev = (int)(Config.getBatteryLevel()*100);
		
		setLevel(lev);

		mCtx.registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mBatInfoReceiver != null)
			mCtx.unregisterReceiver(mBatInfoReceiver);
	}
	
	@Override
	protected void onDraw(Canvas c) {
		super.onDraw(c);
		
		Rect canvasRect = c.getClipBounds();
		Paint paint = new Paint();
		paint.setColor(COLOR);
		Rect rect = new Rect();

		int x = canvasRect.left;
		int y = canvasRect.top;

		int w = canvasRect.width();
		int h = canvasRect.height();

		
		// The terminal cap is a quarter of the width and a tenth of the height, centred
		// horizontally; e.g. w=40, h=100 gives a 10x10 cap starting at x+15.
		int battTopW = w/4;
		int battTopH = h/10;
		
		int startX = x + (w - battTopW)/2;
		int startY = y;

		rect.set(startX, startY, startX + battTopW, startY + battTopH);
		c.drawRect(rect, paint);
		
		startY += battTopH;
		
		int shapeY = startY;
		
		int barW = w;
		int barH = h - battTopH;
		
		startX = x;
		
		rect.set(startX, startY, startX + barW, startY + barH);
		paint.setStrokeWidth(2);
		paint.setStyle(Paint.Style.STROKE);
		c.drawRect(rect, paint);

        // Pixels per percent of the body below the cap; e.g. h=100 gives barH=90 and unit=0.9, so
        // level 50 fills 45 px from startY=55 down to h, anchoring the fill at the bottom.
        float unit = barH/MAX_LEVEL;
		
        int currH = (int)(currLevel*unit);
        
        startX = x;
        startY = h - currH;
        
        paint.setStyle(Paint.Style.FILL);

		rect.set(startX, startY, startX + barW, startY + currH);
		c.drawRect(rect, paint);
		
	}

	/**
	 * Out-of-range input is clamped rather than rejected: -5 becomes 0 and 150 becomes 100.
	 */
	public void setLevel(int level) {
		if (level < 0)
			level = 0;
		if (level > MAX_LEVEL)
			level = (int) MAX_LEVEL;
		Logger.d("batteryMeter", "changed level " + level);
		currLevel = level;
		invalidate();
	}
	public float getCurrLevel() {
		return currLevel;
	}
	public float getMinLevel() {
		return 1f;
	}
	public float getMaxLevel() {
		return MAX_LEVEL;
	}
	
	private Context mCtx;
	private float currLevel = 0;
	/**
	 * Reads the "level" and "scale" extras of each battery-change intent. A missing extra (-1) or
	 * a non-positive scale gives 0. Otherwise, e.g. level 45 with scale 100 gives 0.45, which
	 * becomes 45.
	 */
	private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
            if (intent != null) {

            	double batteryLevel;
            	
                int rawlevel = intent.getIntExtra("level", -1);
                double scale = intent.getIntExtra("scale", -1);

                if (rawlevel >= 0 && scale > 0) {
                	batteryLevel = rawlevel / scale;
                }
                else
                	batteryLevel = 0;
                
                int lev = (int)(batteryLevel*100);

                setLevel(lev);
            }
		}
	};
}
