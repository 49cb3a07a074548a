/*
 * Robolectric tests of the home-screen widget, which shows one dictionary entry at a time and
 * moves to the next on each update broadcast, driven by a repeating alarm. The shadow widget and
 * alarm managers come from the application context, so the tests can read the widget's word text
 * and the alarm's interval. With the storage mounted and the database installed, the alarm is
 * hourly. With no database, the widget shows an error and retries every 30 s until the database
 * appears, then goes back to hourly. Deleting the widget cancels its alarm and clears its stored
 * preferences.
 */
package com.mibetia.dict.widget;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.mibetia.dict.TestData;
import com.mibetia.dict.gerhun.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

	private String word(int id) {
		// Reads the text of the word view in the layout that the widget manager currently holds
		// for widget id.
		return ((TextView) widgets.getViewFor(id).findViewById(R.widget.word)).getText().toString();
	}

	@Test
	public void showsOneEntryAfterTheOtherAndForgetsADeletedWidget() throws Exception {
		TestData.installDatabase();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		int id = widgets.createWidget(WidgetProvider.class, R.layout.widget);
		// The first update, run when the widget is created, shows the first entry.
		assertEquals("der Abend", word(id));
		assertEquals(3600000, alarms.getNextScheduledAlarm().getIntervalMs());

		Intent alarm = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		// The same broadcast that the alarm sends moves the widget to the next entry.
		new WidgetProvider().onReceive(context, alarm);
		assertEquals("der Apfel", word(id));

		new WidgetProvider().onDeleted(context, new int[]{id});
		assertNull(alarms.getNextScheduledAlarm());
		// The widget's per-id preferences must be empty after deletion, so a later widget with the
		// same id starts over.
		assertTrue(WidgetUtils.getPreferences(context, id).getAll().isEmpty());
	}

	@Test
	public void retriesEveryHalfMinuteWithoutDatabaseThenGoesBackToHourly() throws Exception {
		// With auto-scheduling, the scheduled alarms fire as the main looper's clock is moved
		// forward below.
		ShadowAlarmManager.setAutoSchedule(true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		int id = widgets.createWidget(WidgetProvider.class, R.layout.widget);
		assertEquals(context.getString(R.string.error_nodatabase), word(id));
		ShadowAlarmManager.ScheduledAlarm retry = alarms.peekNextScheduledAlarm();
		assertEquals(30000, retry.getIntervalMs());
		// The retry alarm's intent carries the SD-card flag set to true, which marks it apart from
		// the hourly update.
		assertTrue(shadowOf(retry.operation).getSavedIntent().getBooleanExtra(WidgetUtils.sdCardUpdateKey, false));

		// The retries come 2 s and 32 s after the first update.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		int updates = 0;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(sent.getAction())) {
				updates++;
			}
		}
		// Exactly two update broadcasts within the first 60 s confirm the 30 s retry spacing.
		assertEquals(2, updates);

		TestData.installDatabase();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The retry at 62 s shows the first entry and sets the hourly alarm.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("der Abend", word(id));
		// Once an update succeeds, the 30 s retry is replaced by the hourly interval.
		assertEquals(3600000, alarms.peekNextScheduledAlarm().getIntervalMs());
	}
}
