package com.mibetia.dict;

import android.content.DialogInterface;

/**
 * "No, later!": an outdated database is opened again as it is; without one, loading fails.
 */
final class PostponeDownloadListener implements DialogInterface.OnClickListener {
	final DatabaseManager manager;
	final UpdateState state;

	PostponeDownloadListener(DatabaseManager manager, UpdateState state) {
		this.manager = manager;
		this.state = state;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		manager.reopenDatabase();
		if (state == UpdateState.FIRST && manager.listener != null) {
			manager.listener.onLoadFailed();
		}
	}
}
