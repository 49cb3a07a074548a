package com.mibetia.dict;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.mibetia.dict.gerhun.free.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A Manager for speaking sentences. This will coordinate the speaking with another class, that handles the TTS engine, and that does the actual speaking.
 */
public class TtsManager {

    static final String logTag = TtsManager.class.getName();

    // Singleton stuff
    private static final TtsManager instance = new TtsManager();

    public static TtsManager getInstance() {
        return instance;
    }

    /**
     * This is non-null only from a passing data check until shutdown().
     */
    private TtsEngineInit speaker;

    /**
     * This stores the two locales, for the two languages. The index 0 stores the object that is regarding to the first configured language.
     */
    private Locale[] locales = new Locale[2];

    boolean hasTtsData;
    private boolean ready;
    boolean checkedTts;
    private boolean initialized;
    private boolean checkFailed;
    /**
     * This is to avoid another speaker to be created, after shutting one down. For example after shutting down the app, the result of the text to speech data check may arrive later, and the application would re-create the Speaker.
     */
    boolean shutdownRequested;

    private TtsManager() {
    }

    public final void checkTtsData(Activity parentActivity) {
        // A new check clears an earlier shutdown request, so its result may create a speaker
        // again.
        shutdownRequested = false;
        // Once a speaker exists, no further data check is launched.
        if (initialized) {
            return;
        }

        // Sending an Intent to check for the presence of the needed data for TextToSpeech
        try {
            Intent checkIntent = new Intent();
            checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
            parentActivity.startActivityForResult(checkIntent, ReferenceActivity.TTS_DATA_CHECK);

            // checkFailed makes onTtsCheckResult() ignore any result when the check activity could
            // not be started.
            checkFailed = false;
        } catch (Exception e) {
            checkFailed = true;
            Log.e(logTag, "Error while trying to launch activity for ACTION_CHECK_TTS_DATA!", e);
        }
    }

    public final void onTtsCheckResult(Activity parentActivity, int resultCode, Intent data) {
        if (checkFailed) {
            return;
        }

        // 1. First ensure if TTS data is properly installed
        AppSettings pm = AppSettings.getInstance();
        ArrayList<String> availableVoices = null;
        if (data != null && data.getExtras() != null) {
            availableVoices = data.getExtras().getStringArrayList(TextToSpeech.Engine.EXTRA_AVAILABLE_VOICES);
        }
        // Either a passing result code or a non-empty list of available voices counts as having
        // data.
        if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS || (availableVoices != null && availableVoices.size() != 0)) {
            // Ok, we have data, and we will turn on the speaker
            synchronized (this) {
                // This is checked under the same lock that shutdown() takes, so a result arriving
                // after shutdown cannot create a new speaker.
                if (shutdownRequested) {
                    return;
                }

                ready = true;
                Context appContext = parentActivity.getApplicationContext();
                // initialized keeps a repeated passing result from creating a second speaker.
                if (!initialized) {
                    Log.d(logTag, "Post initializing...");
                    locales[0] = new Locale(appContext.getString(R.string.lang0));
                    locales[1] = new Locale(appContext.getString(R.string.lang1));

                    speaker = new TtsEngineInit(this, appContext);
                    initialized = true;
                }
            }
        } else {
            // No installed TTS data. Ask the user, to allow him install it somehow.
            ready = false;
            // The install dialog is skipped for the market builds checked here, after the user
            // chose not to be asked again, or when hasTtsData is set.
            if (!AppSettings.isNook() && !AppSettings.isAmazon() && !AppSettings.isBb() && pm.isTtsAskAgain() && !hasTtsData) {

                AlertDialog ad = new AlertDialog.Builder(parentActivity).create();
                ad.setTitle(parentActivity.getString(R.string.abTitle));
                ad.setMessage(parentActivity.getString(R.string.abText));
                ad.setButton(DialogInterface.BUTTON_POSITIVE, parentActivity.getString(R.string.abButton1), new TtsInstallListener(this, parentActivity));
                ad.setButton(DialogInterface.BUTTON_NEGATIVE, parentActivity.getString(R.string.abButton3), new TtsSkipListener(this, pm));
                ad.setButton(DialogInterface.BUTTON_NEUTRAL, parentActivity.getString(R.string.abButton2), new TtsCancelListener(this));
                ad.show();
            }
        }
    }

    /**
     * Speak the given text, using the dictionary with the index lang. If the "speaker" is not active, or if it is not ready, that method doesn't do anything.
     */
    public final void speak(String text, int lang) {
        // Index lang selects locales[lang]: 0 is the first configured language and 1 the second.
        if (!isReady(lang)) {
            return;
        }
        speaker.speak(text, locales[lang]);
    }

    /**
     * This will shut down the speaker. No speaking after this happens unless the speaker is reinitialized.
     */
    public final void shutdown() {
        synchronized (this) {
            // Clearing initialized lets a later checkTtsData() start a new check.
            initialized = false;

            // this will cause the onTtsCheckResult to be ignored, preventing a new Speaker instance.
            shutdownRequested = true;

            Log.d(logTag, "Shutdown speaker is called!");
            if (speaker != null) {
                speaker.shutdown();
                speaker = null;
            }
        }
    }

    /**
     * This will stop speaking immediately.
     */
    public final void stop() {
        if (speaker != null) {
            speaker.stop();
        }
    }

    /**
     * If the speaker has not been set up, or the engine is not ready for the language, it returns false.
     */
    public final boolean isReady(int lang) {
        // This is also false for a locale the engine does not support, so speak() silently skips
        // that language.
        return ready && speaker != null && speaker.supportsLocale(locales[lang]);
    }
}
