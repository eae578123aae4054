/*
 * Preference screen built from R.layout.preferences that attaches click and change handlers to
 * single entries. The about entry shows the app name and version, and support passes the support
 * address, subject and prompt to Tools.sendEmail. Another entry hands a package name to
 * Tools.openGoogleMakretForApp, the custom channel name is checked for length, and the full-duplex
 * box shows advice when checked. The vibration entry is disabled when ApkActivity reports no
 * vibrator. Pressing Back refreshes MyApplication's cached flags, broadcasts the current
 * full-duplex state and closes the screen.
 */
package com.zalrizo.personalmobileradiolite;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.zalrizo.personalmobileradiolite.utils.Apk;
import com.zalrizo.personalmobileradiolite.utils.Dialogs;
import com.zalrizo.personalmobileradiolite.utils.Tools;

public class Preferences extends PreferenceActivity {
	public static final String BROADCAST_KEY_STATE = "state";
	/**
	 * The action is the package name plus ".FullDuplex", and the boolean state travels in the
	 * extra BROADCAST_KEY_STATE, so receivers must filter on this exact string.
	 */
	public static final String BROADCAST_PREFS_CHANGED_FULLDUPLEX = Preferences.class.getPackage().getName() + ".FullDuplex";
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.layout.preferences);
		
		// findPreference returns null for a key that is not in the XML, and these results are used
		// without checks, so the keys must match the resource.
		Preference about  = findPreference("pref_key_about");
		Preference support  = findPreference("pref_key_support");
		Preference buyfullversion  = findPreference("pref_key_buyfullversion");
		
		EditTextPreference customPrvChannel = (EditTextPreference) findPreference("editTextPref_key_customChannelName");
		
		CheckBoxPreference fullDuplex = (CheckBoxPreference) findPreference("checkBoxPref_key_FullDuplex");
		
		
		about.setTitle(Apk.getApplicationName(this));
		about.setSummary(Apk.getApkVersion(this));		
		
		// Returning true marks the click as handled; the handler does nothing else.
		about.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
			public boolean onPreferenceClick(Preference preference)  {				
				return true;
			}
		});
		
		
		// hasVibrator reads ApkActivity's static field, so the entry is also disabled when no
		// ApkActivity is alive, even on a device that has a vibrator.
		if( ! ApkActivity.hasVibrator()){
			CheckBoxPreference vibraAtRecording = (CheckBoxPreference) findPreference("checkBoxPref_key_vibrateWhileStartRecording");
			
			vibraAtRecording.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
				public boolean onPreferenceClick(Preference preference)  {
					Dialogs.showCustomInfoDialog(Preferences.this, getString(R.string.vibraNotSupportedByDeviceMsg));			
					return true;
				}
			});
			
			vibraAtRecording.setEnabled(false);
		}
		
		support.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
			public boolean onPreferenceClick(Preference preference)  {
				
				Tools.sendEmail(Preferences.this, Const.SUPPORT_EMAIL, Apk.getApplicationName(Preferences.this) + ": " +  getText(R.string.supportEmailSubject), (String) getText(R.string.supportEmailTextPrompt));
				
				return true;
			}
		});
		
		buyfullversion.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
			public boolean onPreferenceClick(Preference preference)  {
								
				Tools.openGoogleMakretForApp(Preferences.this, "com.zalrizo.personalmobileradio");
				
				return true;
			}
		});
		
		// Returning false rejects the new value so it is not stored. With a minimum of 4, "  ab  "
		// trims to 2 characters and gets the formatted too-short message, while "abcd" is accepted
		// after an advice dialog.
		customPrvChannel.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object val) {
                boolean ret = false;

                String text = val.toString();
                
                if  (text.trim().length() < Const.CHANNEL_NAME_MIN_LENGTH)  {
                	String msg =  String.format(getString(R.string.channelNameTooShort), Const.CHANNEL_NAME_MIN_LENGTH);
                	Dialogs.showCustomInfoDialog(Preferences.this, msg);
                }
                else {
                	Dialogs.showCustomInfoDialog(Preferences.this,  getString(R.string.prefs_advise_FixedPrvChannel));
                    ret = true;
                }
            
                return ret;
            }
        });
		
		// A CheckBoxPreference toggles before its click listener runs, so isChecked is the new
		// state and the advice appears only when full duplex is turned on.
		fullDuplex.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
			public boolean onPreferenceClick(Preference preference)  {
				CheckBoxPreference fullD = (CheckBoxPreference) preference;
							
				if  (fullD.isChecked()  ) {
					Dialogs.showCustomInfoDialog(Preferences.this,  getString(R.string.prefs_Fullduplex_advise));
				}
											
				return true;
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// The cached flags are refreshed first; canUseFullDuplex then reads the preference again
		// to fill the broadcast extra.
		MyApplication.notifyByPreferences();
		
		Intent intent = new Intent(BROADCAST_PREFS_CHANGED_FULLDUPLEX);
		intent.putExtra(BROADCAST_KEY_STATE, MyApplication.canUseFullDuplex());
		this.sendBroadcast(intent);
		
		// Closing here replaces the default Back handling, so the broadcast goes out on every Back
		// press before the screen ends.
		this.finish();
	}
}
