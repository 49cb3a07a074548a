package com.mibetia.dict;

import android.content.DialogInterface;

final class StartDownloadListener implements DialogInterface.OnClickListener {
	final DatabaseManager manager;

	StartDownloadListener(DatabaseManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		manager.startDownload();
	}
}
