/*
 * Robolectric tests that work the settings screen through its preferences and check two things:
 * what the screen stores in AppSettings and what result code it leaves for its caller. Each test
 * gets a new activity after the settings have been reset. viewOf inflates a preference's row so
 * its radio buttons and seek bars can be clicked or moved like real widgets. The voice test
 * follows the text-to-speech data check that the screen starts when it is created, and checks
 * which entries each outcome enables.
 */
package com.mibetia.dict.settings;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.mibetia.dict.AppSettings;
import com.mibetia.dict.TestData;
import com.mibetia.dict.gerhun.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
	private SettingsActivity activity;

	@Before
	public void setUp() throws Exception {
		// Resetting before each activity is built keeps a value stored by one test from reaching
		// the next one.
		TestData.resetSettings();
		activity = Robolectric.setupActivity(SettingsActivity.class);
	}

	private View viewOf(String key) {
		// Building the row under a real LinearLayout parent inflates the preference's own layout,
		// so the lookups below find its widgets.
		return activity.findPreference(key).getView(null, new LinearLayout(activity));
	}

	@Test
	public void colourSchemeIsStoredAndRestartsTheApp() {
		for (String key : new String[]{"schemeColorIndex", "wordColorIndex", "voiceInstall", "voiceSpeed", "voicePitch", "translateClipboard", "configScreen"}) {
			assertNotNull(key, activity.findPreference(key));
		}
		// Until something changes, the screen reports RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

		((RadioButton) viewOf("schemeColorIndex").findViewById(R.radiogroup_pref.radiobutton2)).performClick();

		assertEquals(1, AppSettings.getInstance().getSchemeColorIndex());
		assertEquals("Theme.Light", AppSettings.getInstance().getThemeName());
		// Changing the scheme replaces RESULT_OK with this other code, which the caller receives.
		assertEquals(38290432, shadowOf(activity).getResultCode());
	}

	@Test
	public void configureSourcesOpensTheMenu() {
		Preference config = activity.findPreference("configScreen");
		config.getOnPreferenceClickListener().onPreferenceClick(config);
		assertEquals(47525414, shadowOf(activity).getResultCode());
		// The click both sets the result code and finishes the screen.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void voiceSettingsFollowTheVoiceDataCheck() {
		ShadowActivity.IntentForResult check = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.intent.getAction());
		// The install entry stays disabled until the data check answers.
		assertFalse(activity.findPreference("voiceInstall").isEnabled());

		// A failed check enables install and leaves the speed and pitch bars disabled.
		shadowOf(activity).receiveResult(check.intent, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, null);
		Preference install = activity.findPreference("voiceInstall");
		assertTrue(install.isEnabled());
		assertFalse(activity.findPreference("voiceSpeed").isEnabled());
		install.getOnPreferenceClickListener().onPreferenceClick(install);
		assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(activity).getNextStartedActivity().getAction());

		// Passing the same request again reverses the state: install is disabled and the voice
		// bars are enabled.
		shadowOf(activity).receiveResult(check.intent, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
		assertFalse(install.isEnabled());
		assertTrue(activity.findPreference("voicePitch").isEnabled());

		((SeekBar) viewOf("voiceSpeed").findViewById(R.seekpref.seek_bar)).setProgress(9);
		((SeekBar) viewOf("voicePitch").findViewById(R.seekpref.seek_bar)).setProgress(1);
		// The test expects progress 9 to store a speed of 2.0 and progress 1 to store a pitch of
		// 0.4.
		assertEquals(2.0f, AppSettings.getInstance().getVoiceSpeed(), 0.001f);
		assertEquals(0.4f, AppSettings.getInstance().getVoicePitch(), 0.001f);
	}
}
