/*
 * Starts MainScreen with http.proxyPort pointing at an AdServerStandIn server and checks what SMAd
 * does with a good ad and with an error reply. tearDown destroys the screen and puts back the
 * proxy port read when the test object was made.
 */
package com.zalrizo.personalmobileradiolite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.zalrizo.adserver.AdServerStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * SMAd fills the banner from the ad server (its stand-in here), and a failed load leaves
 * the screen working.
 */
@RunWith(RobolectricTestRunner.class)
public class AdTest {
	private final String proxyPort = System.getProperty("http.proxyPort");
	private AdServerStandIn server;
	private MainScreen screen;

	@After
	public void tearDown() {
		screen.destroy();
		server.stop();
		System.setProperty("http.proxyPort", proxyPort);
	}

	/**
	 * Polls at most 40 rounds of 50 ms, about two seconds, running queued main-thread work each
	 * round, until the banner has a child. A banner still empty after that is returned as it is.
	 */
	private ViewGroup startWith(AdServerStandIn adServer) throws Exception {
		server = adServer;
		System.setProperty("http.proxyPort", Integer.toString(server.getPort()));
		screen = new MainScreen();
		ViewGroup banner = (ViewGroup) screen.view(R.id.ads_Banner);
		for (int i = 0; i < 40 && banner.getChildCount() == 0; i++) {
			Thread.sleep(50);
			MainScreen.idle();
		}
		return banner;
	}

	@Test
	public void bannerShowsTheAdAndAClickOpensItsLink() throws Exception {
		byte[] image = Files.readAllBytes(Paths.get("src/main/res/drawable/icon.png"));
		ViewGroup banner = startWith(new AdServerStandIn("Radio", "Talk more", "http://ad.example/radio", image));

		assertEquals(1, banner.getChildCount());
		assertNotNull(((BitmapDrawable) ((ImageView) banner.getChildAt(0)).getDrawable()).getBitmap());
		assertTrue(screen.main.hasSMBanner);
		// One request, its user agent whole.
		assertEquals(1, server.getRequests().size());
		String userAgent = new WebView(screen.main).getSettings().getUserAgentString();
		// The user agent must reach the server unchanged at the very end of the query.
		assertTrue(server.getRequests().get(0).getQuery().endsWith("&UserAgent=" + userAgent));

		banner.performClick();
		Intent opened = shadowOf(screen.main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://ad.example/radio", opened.getDataString());
	}

	@Test
	public void errorReplyLeavesTheScreenWorking() throws Exception {
		ViewGroup banner = startWith(new AdServerStandIn("ERR_NO_AD"));

		assertEquals(0, banner.getChildCount());
		assertFalse(screen.main.hasSMBanner);
		// Connecting after the failed load shows that the ad error does not stop Chord from
		// starting.
		screen.connect(R.id.btn_interface_wifi);
		assertNotNull(screen.main.chord.getIp());
	}
}
