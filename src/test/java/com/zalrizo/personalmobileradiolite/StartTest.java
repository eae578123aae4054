/*
 * Covers the app's start. The splash starts MainActivity and finishes after real time has passed,
 * does so at once during setup when the showSplash preference is off, and starts nothing after
 * back. A fresh main screen must register itself as the instance, have its sound manager, show an
 * alert dialog, the blue LCD and no interface. Back must first hide an open panel before finishing
 * the activity.
 */
package com.zalrizo.personalmobileradiolite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The splash hands over to the main screen, which starts with its views joined.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** Waits until the splash has both started the next screen and finished, or the time is up. */
	private Intent nextStarted(Splash splash, long waitMs) throws InterruptedException {
		long end = System.currentTimeMillis() + waitMs;
		// Keeps waiting while either the start or the finish is missing, polling every 50 ms on
		// the wall clock, because the splash does not hand over on the Robolectric looper.
		while ((shadowOf(splash).peekNextStartedActivity() == null || !splash.isFinishing())
				&& System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		// Removes the intent as it reads it. After a timeout this is whatever was started, which
		// may be null.
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void splashOpensMainScreenAfterItsTime() throws Exception {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// Nothing is started right after setup, so the hand-over depends on the splash's delay.
		assertNull(shadowOf(splash).getNextStartedActivity());

		Intent next = nextStarted(splash, 5000);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
		// isShown needs the view and all its parents to be visible, so this shows the main layout
		// is attached and not hidden.
		assertTrue(main.get().findViewById(R.id.main_view).isShown());
		main.destroy();
	}

	@Test
	public void splashIsSkippedWhenItsPreferenceIsOff() throws Exception {
		// With this preference off, MainActivity is already started during setup, with no waiting.
		PreferenceManager.getDefaultSharedPreferences(MyApplication.getMyApplicationContext()).edit()
				.putBoolean("checkBoxPref_key_showSplash", false).commit();
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();

		assertEquals(MainActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backOnSplashLeavesWithoutMainScreen() throws Exception {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		splash.onBackPressed();
		splash._active = false;

		// Only 500 ms is waited: no start may come, yet the splash must already be finishing.
		assertNull(nextStarted(splash, 500));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void mainScreenStartsWithItsViewsJoined() {
		MainScreen screen = new MainScreen();
		MainActivity main = screen.main;

		// MainActivity keeps a static reference to its live instance; the last test shows that
		// destroy clears it.
		assertTrue(MainActivity.getInstance() == main);
		assertNotNull(main.soundMgr);
		assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
		// With no colour preference stored, the LCD uses display_blue, while "1" gives red in
		// PreferencesTest.
		assertEquals(R.drawable.display_blue, shadowOf(main.lcd.getBackground()).getCreatedFromResId());
		assertEquals("Interface: none", ((TextView) main.findViewById(R.id.txtV_Inteface)).getText().toString());
		screen.destroy();
	}

	@Test
	public void backClosesTheShownViewBeforeLeaving() {
		MainScreen screen = new MainScreen();
		MainActivity main = screen.main;

		main.findViewById(R.id.btn_channelsSpinner).performClick();
		assertEquals(View.VISIBLE, main.channelsManager.getVisibility());

		// The first back only hides the open channels panel and keeps the activity alive.
		main.onBackPressed();
		assertEquals(View.GONE, main.channelsManager.getVisibility());
		assertFalse(main.isFinishing());

		// With no panel open, back finishes the activity.
		main.onBackPressed();
		assertTrue(main.isFinishing());
		screen.destroy();
		assertNull(MainActivity.getInstance());
	}
}
