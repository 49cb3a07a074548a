/*
 * A progress dialog that starts its download thread when it is shown, so the download begins once
 * the dialog is on screen.
 */
package com.mibetia.dict.task;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The download's progress dialog; showing it starts the download.
 */
public class DownloadProgressDialog extends ProgressDialog {
	private DownloadTask task;

	public DownloadProgressDialog(Context context) {
		super(context);
	}

	public final void setTask(DownloadTask task) {
		this.task = task;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Checking for NEW keeps a dialog shown a second time from starting the same thread again,
		// which Thread.start would reject with an exception.
		if (task != null && task.getState() == Thread.State.NEW) {
			task.start();
		}
	}
}
