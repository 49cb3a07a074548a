package com.mibetia.dict;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.mibetia.dict.gerhun.free.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Preference datas storage for the app. It is also used for checking which version of the app is running (payed, market specific builds).
 */
public class AppSettings {

    /**
     * The prefs name for the preferences manager will be computed at the first initialization. The first lang is appended first, followed by the second lang.
     */
    public static String prefsName = "MibeTiaDictDatas";

    private static final String TAG = AppSettings.class.getName();

    /**
     * The instance is built when the class loads, and the value from StaticContextApplication.getAppContext()
     * is used right away as a Context.
     */
    private static AppSettings instance = new AppSettings(StaticContextApplication.getAppContext());

    /**
     * Hold a reference to the shared preferences of the application.
     */
    private SharedPreferences prefs;

    private Drawable[] frames;

    /**
     * This is indexed by the scheme color index, which getFrame() also uses to pick from frames,
     * so only 0 and 1 fit both arrays.
     */
    private static String[] themeNames = new String[]{"Theme.Dark", "Theme.Light"}; // stores the names of themes available for the application.

    /**
     * This is indexed by the stored word color index. Entries 1 and 5 both add no suffix.
     */
    private static String[] colorSuffixes = new String[]{".Blue", "", ".Green", ".Red", ".Pink", ""}; // stores the suffixes to add to theme names for the colors available.

    private Drawable[] defaultBackgrounds = new Drawable[]{Resources.getSystem().getDrawable(android.R.drawable.screen_background_dark), Resources.getSystem().getDrawable(android.R.drawable.screen_background_light)};

    private AppSettings(Context context) {
        // create the name of the preferences, based on the dictionary's names
        prefsName += AppSettings.capitalize(context.getString(R.string.lang0)) + AppSettings.capitalize(context.getString(R.string.lang1));
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        // now load the widget's frame.
        frames = new Drawable[2];
        frames[0] = context.getResources().getDrawable(R.drawable.widget_frame_black);
        frames[1] = context.getResources().getDrawable(R.drawable.widget_frame);
    }

    public static AppSettings getInstance() {
        return instance;
    }

    public final int getActualLang() {
        return prefs.getInt("actualLang", 0);
    }

    /**
     * Actual scroll position in the result grid for a dictionary.
     */
    public final int getFirstVisiblePos(int dictIndex) {
        return prefs.getInt("firstVisiblePosForLang" + dictIndex, 0);
    }

    public final void setFirstVisiblePos(int dictIndex, int pos) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("firstVisiblePosForLang" + dictIndex, pos);
        editor.commit();
    }

    public final Drawable getFrame() {
        return frames[getSchemeColorIndex()];
    }

    public final int getSchemeColorIndex() {
        int schemeColorId = 0;
        try {
            // The value is read as a string first. If an int is stored under the key, getString
            // throws, and the int is read instead. Text that does not parse also reaches the int
            // read, which then fails and leaves 0.
            schemeColorId = Integer.parseInt(prefs.getString("schemeColorIndex", "0"));
        } catch (Exception ex) {
            Log.e(TAG, "Error while reading string: FILTER_SCHEME_COLOR", ex);
            try {
                schemeColorId = prefs.getInt("schemeColorIndex", 0);
            } catch (Exception ex2) {
                Log.e(TAG, "Error while reading integer: FILTER_SCHEME_COLOR", ex2);
            }
        }

        return schemeColorId;
    }

    private int getWordColorIndex() {
        // The default is the last index, whose suffix is empty.
        int wordColorId = colorSuffixes.length - 1; // by default suffix is ""
        try {
            wordColorId = Integer.parseInt(prefs.getString("wordColorIndex", String.valueOf(colorSuffixes.length - 1)));
        } catch (Exception ex) {
            Log.e(TAG, "Error while reading string: FILTER_WORD_COLOR", ex);
            try {
                wordColorId = prefs.getInt("wordColorIndex", colorSuffixes.length - 1);
            } catch (Exception ex2) {
                Log.e(TAG, "Error while reading integer: FILTER_WORD_COLOR", ex2);
            }
        }

        // word color 1 is not used with the dark scheme; reset it to the default.
        if (wordColorId == 1 && getSchemeColorIndex() == 0) {
            // Word color 1 combined with scheme 0 is replaced by the default and saved back, so
            // later reads return the default directly.
            wordColorId = colorSuffixes.length - 1;
            SharedPreferences.Editor prefsEditor = prefs.edit();
            if (wordColorId < 0 || wordColorId >= colorSuffixes.length) {
                // index is out of bounds, reinitialize to 0
                wordColorId = 0;
            }

            prefsEditor.putString("wordColorIndex", String.valueOf(wordColorId));
            prefsEditor.commit();
        }

        return wordColorId;
    }

    /**
     * Reads the speed value from the settings, and divides it by 5, where a value of 1.0 belongs to the default value of 5.
     */
    public final float getVoiceSpeed() {
        // For example, a stored 10 gives 2.0 and a stored 3 gives 0.6.
        return prefs.getInt("voiceSpeed", 5) / 5.0f;
    }

    /**
     * Reads the pitch value from the settings, and divides it by 5, where a value of 1.0 belongs to the default value of 5.
     */
    public final float getVoicePitch() {
        return prefs.getInt("voicePitch", 5) / 5.0f;
    }

    /**
     * Whether the app may ask again about installing TTS data.
     */
    public final boolean isTtsAskAgain() {
        return prefs.getBoolean("ttsAskAgain", true);
    }

    public final void disableTtsAskAgain() {
        SharedPreferences.Editor tmpPrefsEditor = prefs.edit();
        tmpPrefsEditor.putBoolean("ttsAskAgain", false);
        tmpPrefsEditor.commit();
    }

    /**
     * Returns the counted times for the "you are using the free version" popup.
     */
    public final int getFreePopupCounter() {
        return prefs.getInt("freePopupCounter", 0);
    }

    public final void setFreePopupCounter(int counter) {
        SharedPreferences.Editor tmpPrefsEditor = prefs.edit();
        tmpPrefsEditor.putInt("freePopupCounter", counter);
        tmpPrefsEditor.commit();
    }

    /**
     * For example, scheme 1 with word color 0 gives "Theme.Light.Blue", and scheme 0 with the
     * default word color gives "Theme.Dark".
     */
    public final String getThemeName() {
        // theme name of the scheme, followed by the suffix of the word color
        return themeNames[getSchemeColorIndex()] + colorSuffixes[getWordColorIndex()];
    }

    public final SharedPreferences getPrefs() {
        return prefs;
    }

    private static String capitalize(String s) {
        // For example, "de" becomes "De".
        return s.substring(0, 1).toUpperCase() + s.substring(1, s.length());
    }

    /**
     * Flags stored per class, under the class name followed by the given id.
     */
    public final boolean getClassFlag(Class theClass, int id, boolean def) {
        // The key is the class name with the id appended, so id 3 on class a.B is stored as
        // "a.B3".
        return prefs.getBoolean(theClass.getName() + id, def);
    }

    public final void setClassFlag(Class theClass, int id, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(theClass.getName() + id, value);
        editor.commit();
    }

    public final boolean isDataSourcesConfigured() {
        return prefs.getBoolean("hasConfiguredDataSources", false);
    }

    public final void setDataSourcesConfigured() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("hasConfiguredDataSources", true);
        editor.commit();
    }

    public final boolean isSearchOptionOutdated() {
        // -1 means never saved, so a fresh install counts as outdated for any resource version of
        // 0 or more.
        int newestVersion = prefs.getInt("newSearchOptionVersion", -1);
        int displayedVersion = StaticContextApplication.getAppContext().getResources().getInteger(R.integer.new_search_option_version_code);
        return newestVersion < displayedVersion;
    }

    public final void updateSearchOptionVersion() {
        SharedPreferences.Editor editor = prefs.edit();
        int displayedVersion = StaticContextApplication.getAppContext().getResources().getInteger(R.integer.new_search_option_version_code);
        editor.putInt("newSearchOptionVersion", displayedVersion);
        editor.commit();
    }

    public final boolean isFilterImportChecked() {
        return prefs.getBoolean("filterImportChecked", false);
    }

    public final void setFilterImportChecked() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("filterImportChecked", true);
        editor.commit();
    }

    public final void setTabsEnabled(boolean enabled) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("enableTabs", enabled);
        editor.commit();
    }

    public final boolean isTabsEnabled() {
        // Tabs are enabled unless the setting was stored as false.
        return prefs.getBoolean("enableTabs", true);
    }

    public final boolean isTranslateClipboard() {
        return prefs.getBoolean("translateClipboard", false);
    }

    public final boolean isSpeechModeOnDetail() {
        return prefs.getBoolean("speechModeOnDetail", false);
    }

    public final void setSpeechModeOnDetail(boolean speechModeOnDetail) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("speechModeOnDetail", speechModeOnDetail);
        editor.commit();
    }

    public final int getZoomModeOnDetail() {
        return prefs.getInt("zoomModeOnDetail", 0);
    }

    public final void setZoomModeOnDetail(int zoomModeOnDetail) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("zoomModeOnDetail", zoomModeOnDetail);
        editor.commit();
    }

    public final int getLastUsedTab() {
        return prefs.getInt("lastusedTab", 0);
    }

    public final void setLastUsedTab(int i) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("lastusedTab", i);
        editor.commit();
    }

    public static boolean isColorSettingKey(String key) {
        return key.equals("schemeColorIndex") || key.equals("wordColorIndex");
    }

    public final boolean isDbNewerThan(Date someDate) {
        try {
            // Z expects a numeric offset such as +0100 in the db_last string.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ"); // Z = RFC822, z = general time zone
            String dbRelease = StaticContextApplication.getAppContext().getResources().getString(R.string.db_last);
            Date dbDate = dateFormat.parse(dbRelease);
            return dbDate.after(someDate);
        } catch (Exception ex) {
            // Any parse or lookup error is logged and returns false, so an unreadable release date
            // never counts as newer.
            Log.e(getClass().getName(), ex.getMessage());
        }
        return false;
    }

    /**
     * Is the actually running app in debugging mode, as read from the application info.
     */
    public static boolean isDebuggable() {
        boolean isDebuggable = false;
        try {
            Context context = StaticContextApplication.getAppContext();
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            isDebuggable = (0 != (appInfo.flags &= ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (PackageManager.NameNotFoundException e) {/* debuggable variable will remain false */}
        return isDebuggable;
    }

    /**
     * Is the actual app the payed version, or the free version.
     */
    public static boolean isPayed() {
        Context con = StaticContextApplication.getAppContext();
        // These flags come from boolean resources, so each one is fixed for a given build.
        return con.getResources().getBoolean(R.bool.payed);
    }

    /**
     * Returns true if the app is compiled into the Amazon version.
     */
    public static boolean isAmazon() {
        Context con = StaticContextApplication.getAppContext();
        return con.getResources().getBoolean(R.bool.amazon);
    }

    /**
     * Flag to know if the app was compiled for B&N market.
     */
    public static boolean isNook() {
        Context con = StaticContextApplication.getAppContext();
        return con.getResources().getBoolean(R.bool.nook);
    }

    /**
     * Flag to know if the app was compiled for Mobiroo market.
     */
    public static boolean isMobiroo() {
        Context con = StaticContextApplication.getAppContext();
        return con.getResources().getBoolean(R.bool.mobiroo);
    }

    /**
     * Flag to know if the app was compiled for Blackberry Marketplace.
     */
    public static boolean isBb() {
        Context con = StaticContextApplication.getAppContext();
        return con.getResources().getBoolean(R.bool.bb);
    }
}
