package com.mibetia.dict.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;
import android.widget.RemoteViews;

import com.mibetia.dict.AppSettings;
import com.mibetia.dict.data.Dictionary;
import com.mibetia.dict.detail.DetailActivity;
import com.mibetia.dict.gerhun.free.R;
import com.mibetia.dict.model.TabItem;

/**
 * The home-screen widget: it shows one dictionary entry after the other, German words first,
 * a new one each hour, and opens the shown entry when tapped. While the database cannot be read
 * it tries again every 30 seconds.
 */
public class WidgetProvider extends AppWidgetProvider {
	private static final String TAG = WidgetProvider.class.getName();

	private static final int UPDATE_MILLIS = 60 * 60 * 1000;

	@Override
	public void onReceive(Context context, Intent intent) {
		// WidgetUtils' alarms name a single widget; the system's updates go to onUpdate.
		int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction()) && appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
			boolean retry = intent.getBooleanExtra(WidgetUtils.sdCardUpdateKey, false);
			update(context, AppWidgetManager.getInstance(context), appWidgetId, retry, retry);
		} else {
			super.onReceive(context, intent);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for (int appWidgetId : appWidgetIds) {
			update(context, appWidgetManager, appWidgetId, true, false);
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		for (int appWidgetId : appWidgetIds) {
			WidgetUtils.scheduleUpdate(context, appWidgetId, -1);
			WidgetUtils.clearPreferences(context, appWidgetId);
		}
	}

	/**
	 * Shows the widget's next entry. The hourly alarm is set anew only where asked, and a retry
	 * sets no new retry alarm, since setting either brings the next update in two seconds.
	 */
	private static void update(Context context, AppWidgetManager appWidgetManager, int appWidgetId, boolean schedule, boolean retry) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
		AppSettings settings = AppSettings.getInstance();
		views.setImageViewBitmap(R.widget.frame, toBitmap(settings.getFrame()));
		int textColor = settings.getSchemeColorIndex() == 0 ? Color.WHITE : Color.BLACK;
		views.setTextColor(R.widget.word, textColor);
		views.setTextColor(R.widget.meaning, textColor);

		TabItem entry = nextEntry(WidgetUtils.getPreferences(context, appWidgetId));
		if (entry == null) {
			views.setTextViewText(R.widget.word, context.getString(R.string.error_nodatabase));
			views.setTextViewText(R.widget.meaning, "");
			if (!retry) {
				WidgetUtils.scheduleSdCardUpdate(context, appWidgetId);
			}
		} else {
			views.setTextViewText(R.widget.word, entry.getPrefix() + entry.getTitle());
			views.setTextViewText(R.widget.meaning, entry.getSummary());
			Intent open = new Intent(context, DetailActivity.class);
			open.putExtra("com.mibetia.dict.WORD_IDX", entry.getIndex());
			open.putExtra("com.mibetia.dict.WORD_LANG", entry.getCode());
			views.setOnClickPendingIntent(R.widget.root, PendingIntent.getActivity(context, appWidgetId, open,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
			if (schedule) {
				WidgetUtils.scheduleUpdate(context, appWidgetId, UPDATE_MILLIS);
			}
		}
		appWidgetManager.updateAppWidget(appWidgetId, views);
	}

	/**
	 * The entry at the widget's position among all entries, or null while the database cannot be
	 * read.
	 */
	private static TabItem nextEntry(SharedPreferences prefs) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		try {
			Dictionary dictionary = Dictionary.getInstance();
			int german = dictionary.getWordCount(0);
			int position = prefs.getInt("position", 0) % (german + dictionary.getWordCount(1));
			prefs.edit().putInt("position", position + 1).commit();
			return position < german ? Dictionary.getItem(position, 0) : Dictionary.getItem(position - german, 1);
		} catch (RuntimeException ex) {
			Log.e(TAG, "The database cannot be read", ex);
			return null;
		}
	}

	private static Bitmap toBitmap(Drawable drawable) {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1), Math.max(drawable.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}
}
