/*
 * Exercises the Wi-Fi parts of the main screen through Robolectric's WifiManager shadow. A scan
 * result carrying the app's access point name is injected and the start toggle clicked: with
 * autoconnect on the app joins at once, otherwise it asks in a dialog first. It also checks that
 * an access point request reports the platform's refusal and keeps its button, and that battery
 * and RSSI broadcasts move the meters. Every test must assign screen, because tearDown destroys
 * it.
 */
package com.zalrizo.personalmobileradiolite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.zalrizo.personalmobileradiolite.components.BatteryMeterImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.Arrays;

/**
 * The meters and the app's own access point "Personal Mobile Radio".
 */
@RunWith(RobolectricTestRunner.class)
public class WifiTest {
	private MainScreen screen;
	private ShadowWifiManager wifi;

	@Before
	public void setUp() {
		wifi = shadowOf((WifiManager) MyApplication.getMyApplicationContext().getSystemService(Context.WIFI_SERVICE));
	}

	@After
	public void tearDown() {
		// Relies on every test having built screen; some tests build it only after writing a
		// preference.
		screen.destroy();
	}

	private void scanFindsTheAppsAccessPoint() {
		// One result with the app's SSID, a signal level of -50 and a frequency of 2412 MHz.
		wifi.setScanResults(Arrays.asList(ShadowScanResult.newInstance("Personal Mobile Radio", "02:00:00:00:00:01", "", -50, 2412)));
		screen.view(R.id.cb_start).performClick();
		MainScreen.idle();
	}

	@Test
	public void foundAccessPointIsJoinedAtOnceWithAutoConnect() {
		PreferenceManager.getDefaultSharedPreferences(MyApplication.getMyApplicationContext()).edit()
				.putBoolean("checkBoxPref_key_autoconnect2OwnAP", true).commit();
		screen = new MainScreen();
		scanFindsTheAppsAccessPoint();

		// The SSID is stored in quotes, which is how WifiConfiguration holds a network given by
		// name.
		int id = wifi.getLastEnabledNetwork().first;
		assertEquals("\"Personal Mobile Radio\"", wifi.getWifiConfiguration(id).SSID);
		assertEquals("Connected to the access point.", MainScreen.toast());
	}

	@Test
	public void foundAccessPointIsJoinedAfterConfirmation() {
		screen = new MainScreen();
		scanFindsTheAppsAccessPoint();
		// Without autoconnect, no network is enabled until the dialog is confirmed.
		assertNull(wifi.getLastEnabledNetwork());

		View confirm = ShadowDialog.getLatestDialog().findViewById(R.id.customInfoDlg);
		assertEquals("The access point \"Personal Mobile Radio\" is near. Connect to it?",
				((TextView) confirm.findViewById(R.id.customInfoDlgMessage)).getText().toString());
		confirm.findViewById(R.id.btnDlgOK).performClick();
		assertEquals("\"Personal Mobile Radio\"", wifi.getWifiConfiguration(wifi.getLastEnabledNetwork().first).SSID);
	}

	@Test
	public void accessPointRequestTellsThePlatformRefuses() {
		screen = new MainScreen();
		screen.view(R.id.cb_start).performClick();
		screen.view(R.id.btn_addCustomAP).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnDlgOK).performClick();

		// The app must report the refusal and leave the add button visible.
		assertEquals("This phone does not let the app create an access point.", MainScreen.toast());
		assertEquals(View.VISIBLE, screen.view(R.id.btn_addCustomAP).getVisibility());
	}

	@Test
	public void metersFollowTheirBroadcasts() {
		screen = new MainScreen();
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
		// Level 45 of scale 50 is 45 / 50 = 90 percent, which the battery meter holds as 90f.
		battery.putExtra(BatteryManager.EXTRA_LEVEL, 45);
		battery.putExtra(BatteryManager.EXTRA_SCALE, 50);
		screen.main.sendBroadcast(battery);
		// A fraction of 1f is full signal, which the Wi-Fi meter turns into level 5.
		ShadowWifiManager.setSignalLevelInPercent(1f);
		screen.main.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION));
		MainScreen.idle();

		assertEquals(90f, ((BatteryMeterImage) screen.view(R.id.imgBatteryMeter)).getCurrLevel(), 0f);
		assertEquals(5, screen.main.wlanMeter.getCurrLevel());
	}
}
