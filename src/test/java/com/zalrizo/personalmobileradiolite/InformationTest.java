/*
 * Clicks the information button on a fully set-up main screen and catches the Intent it starts. It
 * then builds Information from that Intent and checks that its WebView loaded information.html
 * from the app's assets.
 */
package com.zalrizo.personalmobileradiolite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The information button shows the page from the assets.
 */
@RunWith(RobolectricTestRunner.class)
public class InformationTest {

	@Test
	public void informationButtonShowsThePage() {
		MainScreen screen = new MainScreen();
		screen.view(R.id.btn_Information).performClick();
		// getNextStartedActivity removes the intent from the queue, so it can be read only once.
		// The activity is not really launched; it is built from this intent on the next line.
		Intent next = shadowOf(screen.main).getNextStartedActivity();

		Information info = Robolectric.buildActivity(Information.class, next).setup().get();
		WebView www = (WebView) info.findViewById(R.id.webView_id);
		assertEquals("file:///android_asset/information.html", shadowOf(www).getLastLoadedUrl());
		// Stops any peers and tears the main activity down, so nothing is left registered for the
		// next test.
		screen.destroy();
	}
}
