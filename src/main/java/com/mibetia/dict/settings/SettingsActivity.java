/*
 * Shows the settings screen from R.xml.settings against the shared preferences file named
 * AppSettings.prefsName, and trims its options by the AppSettings device flags. Unless isBb is
 * true, it starts the text-to-speech data check. onActivityResult uses the outcome to enable the
 * voice install entry and the voiceSpeed and voicePitch entries. A PreferenceChangeListener is
 * registered on AppSettings prefs in onCreate and unregistered in onDestroy.
 */
package com.mibetia.dict.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.KeyEvent;

import com.mibetia.dict.AppSettings;
import com.mibetia.dict.ReferenceActivity;
import com.mibetia.dict.gerhun.free.R;
import com.mibetia.dict.util.AppHelper;

public class SettingsActivity extends PreferenceActivity {

	private static final String TAG = SettingsActivity.class.getName();

	/**
	 * This is kept in a field because SharedPreferences holds registered listeners only weakly, so
	 * a listener with no other reference could be collected.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new PreferenceChangeListener(this);
	private Preference voiceInstallPreference;
	

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The file name must be set before addPreferencesFromResource so the entries read and
		// write that file.
		getPreferenceManager().setSharedPreferencesName(AppSettings.prefsName);
		addPreferencesFromResource(R.xml.settings);
		final AppSettings instance = AppSettings.getInstance(); 

		/*
		 * Text to Speech setup
		 */
		voiceInstallPreference = getPreferenceScreen().findPreference("voiceInstall");
		
		if (!instance.isBb())
		{
    		// startActivityForResult throws if no activity handles the check action. The error is
    		// logged, and the screen still loads, though no check result will arrive.
    		try {
    			Intent checkIntent = new Intent();
    			checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
    			startActivityForResult(checkIntent,
    					ReferenceActivity.TTS_DATA_CHECK);
    		} catch (Exception e) {
    			Log.e(TAG, "Error while trying to launch activity for ACTION_CHECK_TTS_DATA!", e);
    		}
		}
		instance.getPrefs().registerOnSharedPreferenceChangeListener(preferenceListener);

		findPreference("configScreen").setOnPreferenceClickListener(new ConfigClickListener(this));
		
		/*
		 * React to changes of the clipboard translation option.
		 */
		findPreference("translateClipboard").setOnPreferenceChangeListener(new TranslateChangeListener(this));

		// The flags are tested in the order isNook, isAmazon, isBb. isNook and isBb drop the whole
		// category_voice, and isAmazon drops only the install entry. In every other case the entry
		// starts disabled until the check result arrives.
		if (instance.isNook())
		{
			final PreferenceCategory settingsScreen = (PreferenceCategory)findPreference("category_voice");
			getPreferenceScreen().removePreference(settingsScreen);
		}
		else if (instance.isAmazon())
		{
			final PreferenceCategory amazonCategory = (PreferenceCategory)findPreference("category_voice");
			amazonCategory.removePreference(voiceInstallPreference);
		}
		else if (instance.isBb())
		{
			final PreferenceCategory settingsScreen = (PreferenceCategory)findPreference("category_voice");
			getPreferenceScreen().removePreference(settingsScreen);
	        
	        final PreferenceCategory clipScreen = (PreferenceCategory)findPreference("category_search_options");
	        clipScreen.removePreference(getPreferenceScreen().findPreference("translateClipboard"));
		}
		else
		{
			/*
			 * Default state until we know whether or not we have TTS voices installed.
			 */
			voiceInstallPreference.setEnabled(false);					
		}
		
		// The result is set up front, so the caller receives RESULT_OK even if the screen is left
		// with the back key.
		this.setResult(RESULT_OK);
	}

	public void onDestroy() {
		super.onDestroy();
		AppSettings.getInstance().getPrefs().unregisterOnSharedPreferenceChangeListener(preferenceListener);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ReferenceActivity.TTS_DATA_CHECK) {
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
				voiceInstallPreference.setOnPreferenceClickListener(null);
				voiceInstallPreference.setSummary(R.string.ttVoiceInstall1);
			} else {
				voiceInstallPreference.setOnPreferenceClickListener(new VoiceInstallClickListener(this));
			}
			// The install entry is enabled only when the check did not pass. On a pass it gets the
			// ttVoiceInstall1 summary and no click handler.
			voiceInstallPreference.setEnabled(!(resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS));
			
			/*
			 * Set slider prefs to enabled based on voice installation. If
			 * none installed, no need to adjust TTS options.
			 */
			final AppSettings instance = AppSettings.getInstance();
			// This step is skipped for isNook, because onCreate removed category_voice in that
			// case.
			if (!instance.isNook()) {
				findPreference("voiceSpeed").setEnabled(resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
				findPreference("voicePitch").setEnabled(resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
			}
		}
	}

	/*
	 * 
	 * Volume Button Overrides
	 * 
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys go to AppHelper, and its result decides whether the key is consumed.
		switch (keyCode) {
		    case KeyEvent.KEYCODE_VOLUME_UP:
				return AppHelper.volumeUp(this);
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				return AppHelper.volumeDown(this);
			default:
				return super.onKeyDown(keyCode, event);
		}
	}
}
