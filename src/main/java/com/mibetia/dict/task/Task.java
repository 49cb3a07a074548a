package com.mibetia.dict.task;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

/**
 * Work on a thread of its own, shown in a progress dialog. Its listener hears of the end on the
 * main thread.
 */
public abstract class Task extends Thread {
	private ProgressDialog dialog;

	private TaskListener listener;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public final ProgressDialog getDialog() {
		return dialog;
	}

	public final void setDialog(ProgressDialog dialog) {
		this.dialog = dialog;
	}

	public final void setListener(TaskListener listener) {
		this.listener = listener;
	}

	protected final void finished() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onTaskFinished(Task.this);
			}
		});
	}

	protected final void failed() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
				listener.reopenDatabase();
			}
		});
	}
}
