package com.mibetia.dict;

import android.content.DialogInterface;

/**
 * "Yes, let's start!": the download runs as an update does, so that a failed one opens the
 * database there was before, or without one, fails the loading as "No, later!" does.
 */
final class StartDownloadListener implements DialogInterface.OnClickListener {
	final DatabaseManager manager;

	StartDownloadListener(DatabaseManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		manager.updating = true;
		manager.startDownload();
	}
}
