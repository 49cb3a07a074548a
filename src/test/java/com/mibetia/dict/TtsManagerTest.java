/*
 * Checks how the text-to-speech manager reacts when the engine reports missing voice data. It
 * offers a dialog whose positive button starts the engine's install action and whose negative
 * button stores that the user is not to be asked again. The singleton is shut down first, so state
 * from other tests does not carry in. The stored preference is cleared at the end for the same
 * reason.
 */
package com.mibetia.dict;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TtsManagerTest {

	private static AlertDialog checkFails(Activity activity) {
		// Feeds the failed check in directly, as an activity result would, with null data.
		TtsManager.getInstance().onTtsCheckResult(activity, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void withoutVoiceDataOffersTheInstallUntilToldNotToAsk() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Shutting down and then checking again starts from a fresh check on this test's activity.
		TtsManager.getInstance().shutdown();
		TtsManager.getInstance().checkTtsData(activity);

		click(checkFails(activity), AlertDialog.BUTTON_POSITIVE);
		assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(activity).getNextStartedActivity().getAction());
		// Starting the install does not make the engine ready for language 0.
		assertFalse(TtsManager.getInstance().isReady(0));

		AlertDialog dialog = checkFails(activity);
		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(AppSettings.getInstance().isTtsAskAgain());
		// Once told not to ask, a further failed check opens no new dialog, so the latest dialog
		// is still the one already clicked.
		assertSame(dialog, checkFails(activity));
		// AppSettings outlives the test, so the stored answer is cleared for the tests after it.
		AppSettings.getInstance().getPrefs().edit().clear().commit();
	}
}
