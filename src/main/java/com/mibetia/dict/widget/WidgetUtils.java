package com.mibetia.dict.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.SystemClock;

import com.mibetia.dict.gerhun.free.R;

/**
 * This class contains shared widget utility methods and constants.
 */
public final class WidgetUtils {
  public static String sdCardUpdateKey = "com.mibetia.dict.widget.SDCardUpdate";

  /**
   * Expects a non-empty string; an empty one makes substring(0, 1) throw.
   */
  private static String capitalize(String str) {
    return str.substring(0, 1).toUpperCase() + str.substring(1, str.length());
  }

  /**
   * One preferences file per widget and language pair: widget 7 gives "Widget_7_Preferences_For_"
   * followed by both language names with their first letters upper-cased.
   */
  private static String preferencesName(Context ctx, int appWidgetId) {
    return "Widget_" + appWidgetId + "_Preferences_For_" + capitalize(ctx.getString(R.string.lang0))
      + "_" + capitalize(ctx.getString(R.string.lang1));
  }

  /**
   * commit() writes synchronously, so the returned preferences are already empty.
   */
  public static SharedPreferences clearPreferences(Context ctx, int appWidgetId) {
    SharedPreferences result = ctx.getSharedPreferences(preferencesName(ctx, appWidgetId), Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = result.edit();
    editor.clear();
    editor.commit();
    return result;
  }

  public static SharedPreferences getPreferences(Context ctx, int appWidgetId) {
    return ctx.getSharedPreferences(preferencesName(ctx, appWidgetId), Context.MODE_PRIVATE);
  }

  /**
   * A negative interval cancels the alarm.
   */
  private static void scheduleAlarm(Context ctx, int appWidgetId, int intervalMillis, Intent cmdIntent) {
    // The request code is the widget id, and extras are not part of intent matching. Both schedule
    // methods therefore share one PendingIntent per widget, and each call replaces the other's
    // alarm and extras.
    PendingIntent newPending = PendingIntent.getBroadcast(ctx, appWidgetId, cmdIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    AlarmManager aManager = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
    if (intervalMillis >= 0) {
      // The first run is always 2 s from now, whatever the interval. ELAPSED_REALTIME alarms do
      // not wake the device.
      long triggerTime = SystemClock.elapsedRealtime() + 2 * 1000; // first update in 2 sec
      aManager.setRepeating(AlarmManager.ELAPSED_REALTIME, triggerTime, intervalMillis, newPending);
    } else {
      aManager.cancel(newPending);
    }
  }
  /**
   * A negative intervalMillis cancels the scheduled update.
   */
  public static void scheduleUpdate(Context ctx, int appWidgetId, int intervalMillis) {
    // Construct an intent as if the AlarmManager wants to update our widget and send it to WidgetProvider
    Intent cmdIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE,
      Uri.withAppendedPath(Uri.parse(ctx.getPackageName() + "://widget/id/#"), String.valueOf(appWidgetId)),
      ctx, WidgetProvider.class);
    // A negative interval also cancels a pending SD card update for this widget, since both use
    // the same PendingIntent.
    cmdIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
    scheduleAlarm(ctx, appWidgetId, intervalMillis, cmdIntent);
  }

  public static void scheduleSdCardUpdate(Context ctx, int appWidgetId) {
    // Construct an intent as if the AlarmManager wants to update our widget and send it to WidgetProvider
    Intent cmdIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE,
      Uri.withAppendedPath(Uri.parse(ctx.getPackageName() + "://widget/id/#"), String.valueOf(appWidgetId)),
      ctx, WidgetProvider.class);
    cmdIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
    cmdIntent.putExtra(WidgetUtils.sdCardUpdateKey, true);
    // Repeats every 30 s until the widget is rescheduled or cancelled.
    scheduleAlarm(ctx, appWidgetId, 30000, cmdIntent);
  }
}
