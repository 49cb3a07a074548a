package com.mibetia.dict.detail;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.mibetia.dict.model.TabItem;

import java.util.List;

/**
 * Receives the related phrases of the entry whose lookup is pending (msg.what is its language,
 * msg.obj the phrases) and shows them on its page, whose progress bar then goes.
 */
final class MessageHandler extends Handler {
	private final DetailActivity activity;

	MessageHandler(DetailActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		synchronized (this) {
			TabItem entry = activity.pendingEntry;
			// A lookup of the other language may still answer after the pending one started.
			if (entry == null || entry.getCode() != msg.what) {
				return;
			}
			activity.pendingEntry = null;
			View page = activity.adapter.findViewByPosition(activity.recents.indexOf(entry));
			if (page != null) {
				DetailPagerAdapter.findDetailView(page).setPhrases((List<TabItem>) msg.obj);
				DetailActivity.getProgressBar(page).setVisibility(View.GONE);
			}
		}
	}
}
