/*
 * Tests the preferences activity. The settings button must start it, and its screen must hold
 * every key the app reads. A custom channel name that is too short must be refused with a dialog.
 * Leaving the screen must broadcast the full duplex value so a live main screen shows its
 * indicator. The colour test writes its preference before building the main screen, because the
 * LCD background is picked at start.
 */
package com.zalrizo.personalmobileradiolite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The preferences screen and its broadcast of the full duplex state.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	@Test
	public void settingsButtonOpensTheScreenWithEveryKeyTheCodeReads() {
		MainScreen screen = new MainScreen();
		screen.view(R.id.btn_Settings).performClick();
		Intent next = shadowOf(screen.main).getNextStartedActivity();
		assertEquals(Preferences.class.getName(), next.getComponent().getClassName());

		Preferences prefs = Robolectric.buildActivity(Preferences.class, next).setup().get();
		// A missing preference fails with the key itself as the message, so a renamed key is easy
		// to spot.
		for (String key : new String[] { "pref_key_about", "pref_key_support", "pref_key_buyfullversion",
				"editTextPref_key_customChannelName", "checkBoxPref_key_FullDuplex", "checkBoxPref_key_showSplash",
				"checkBoxPref_key_vibrateWhileStartRecording", "checkBoxPref_key_autoconnect2OwnAP",
				"checkBoxPref_key_ignoreSilentMode", "checkBoxPref_key_setPrvChannelsAtStart",
				"listPref_key_displayColors" }) {
			assertTrue(key, prefs.findPreference(key) != null);
		}
		assertEquals("Personal Mobile Radio Lite", prefs.findPreference("pref_key_about").getTitle().toString());
		assertEquals("1.0", prefs.findPreference("pref_key_about").getSummary().toString());
		screen.destroy();
	}

	@Test
	public void customChannelNameUnderFourCharactersIsRefused() {
		Preferences prefs = Robolectric.buildActivity(Preferences.class).setup().get();
		EditTextPreference channel = (EditTextPreference) prefs.findPreference("editTextPref_key_customChannelName");

		// Spaces around the name are trimmed before counting: the 7-character input "  abc  "
		// counts as 3 and is refused. Returning false means the new value is not stored.
		assertFalse(channel.getOnPreferenceChangeListener().onPreferenceChange(channel, "  abc  "));
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.customInfoDlgMessage);
		assertEquals("The name needs at least 4 characters.", message.getText().toString());

		// Exactly four characters is the shortest name accepted.
		assertTrue(channel.getOnPreferenceChangeListener().onPreferenceChange(channel, "team"));
	}

	@Test
	public void backBroadcastsFullDuplexToTheMainScreen() {
		MainScreen screen = new MainScreen();
		View indicator = screen.view(R.id.FullDuplexIndicator);
		assertEquals(View.GONE, indicator.getVisibility());

		Preferences prefs = Robolectric.buildActivity(Preferences.class).setup().get();
		// The value is written straight to shared preferences, as the check box would. Back then
		// sends it to the main screen.
		PreferenceManager.getDefaultSharedPreferences(prefs).edit().putBoolean("checkBoxPref_key_FullDuplex", true).commit();
		prefs.onBackPressed();
		// The main screen's receiver gets the broadcast only once the main looper runs.
		MainScreen.idle();

		assertTrue(prefs.isFinishing());
		assertEquals(View.VISIBLE, indicator.getVisibility());
		screen.destroy();
	}

	@Test
	public void displayColourPreferencePicksTheLcdBackground() {
		// Written before MainScreen is built, because the LCD background is chosen while the
		// activity starts. The value "1" gives display_red.
		PreferenceManager.getDefaultSharedPreferences(MyApplication.getMyApplicationContext()).edit()
				.putString("listPref_key_displayColors", "1").commit();
		MainScreen screen = new MainScreen();
		assertEquals(R.drawable.display_red, shadowOf(screen.main.lcd.getBackground()).getCreatedFromResId());
		screen.destroy();
	}
}
