/*
 * Owns the single on-disk dictionary database: opens it, decides whether it must be downloaded or
 * replaced, and drives the download-then-install sequence. checkForUpdate opens the file and
 * either signals the listener or asks the user through a dialog, whose answer is handled by
 * StartDownloadListener or PostponeDownloadListener. The DownloadTask built in startDownload
 * reports to onTaskFinished, which chains an InstallTask on the same archive path. When the
 * install finishes, onTaskFinished clears the updating flag and calls onDatabaseReady. While
 * updating is set, getDatabase refuses access.
 */
package com.mibetia.dict;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.util.Log;

import com.mibetia.dict.data.Database;
import com.mibetia.dict.data.Dictionary;
import com.mibetia.dict.task.DownloadProgressDialog;
import com.mibetia.dict.task.InstallTask;
import com.mibetia.dict.task.DownloadTask;
import com.mibetia.dict.task.Task;
import com.mibetia.dict.task.TaskListener;
import com.mibetia.dict.gerhun.free.R;

import java.io.File;
import java.io.IOException;

public final class DatabaseManager implements TaskListener {
	/**
	 * Created when the class is first loaded, so the application context must already be reachable
	 * through StaticContextApplication at that point.
	 */
	private static final DatabaseManager instance = new DatabaseManager();

	String dbZipName;

	private Database database;

	DatabaseListener listener;

	String mirrorUrl;

	String fallbackUrl;

	String dbPath;

	/**
	 * Set from the moment an update is needed until an install finishes or reopenDatabase runs;
	 * getDatabase throws while it is true.
	 */
	volatile boolean updating = false;

	private DatabaseManager(){
		Context context = StaticContextApplication.getAppContext();

		dbZipName = context.getResources().getString(R.string.db_zip_name);

		mirrorUrl = context.getResources().getString(R.string.mirror_url) + dbZipName;
		fallbackUrl = "http://downloads.example/" + dbZipName;

		dbPath = Environment.getExternalStorageDirectory() + context.getResources().getString(R.string.db_path_end);
	}

	public static final DatabaseManager getInstance(){
		return instance;
	}

	// Downloads the database archive into the folder of the database
	void startDownload(){
		DownloadProgressDialog dialog = new DownloadProgressDialog(StaticContextApplication.getActivityContext());

		// The archive sits beside the database file: for a dbPath ending in /dict/words.db it
		// becomes the /dict folder plus dbZipName.
		String zipPath = dbPath.substring(0, dbPath.lastIndexOf("/")) + File.separator + dbZipName;

		DownloadTask downloadTask = new DownloadTask();
		downloadTask.setTargetPath(zipPath);
		downloadTask.setDialog(dialog);
		downloadTask.setUrl(mirrorUrl);
		downloadTask.setFallbackUrl(fallbackUrl);
		downloadTask.setListener(this);

		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMessage("Downloading...");
		dialog.setCancelable(false);
		dialog.setTask(downloadTask);
		dialog.show();
	}

	public final synchronized void closeDatabase(){
		Log.i("BKDict-DB", "Closing Database...");

		if(database != null){
			try{
				database.close();
				database = null;
				// The Dictionary singleton is reset together with the handle; if close throws,
				// database stays set and the error is only logged.
				Dictionary.getInstance().reset();
			} catch(Exception ex){
				Log.e("BKDict-DB", ex.getMessage(), ex);
			}
		}
	}

	public final void checkForUpdate(){
		try{
			database = new Database(dbPath);

			// The handle is closed before the prompt, and the updating flag makes getDatabase
			// throw until the update ends.
			if(AppSettings.getInstance().isDbNewerThan(database.getVersion())){
				synchronized(this){
					updating = true;
				}
				closeDatabase();

				showUpdateDialog(UpdateState.UPDATE);
			} else if(listener != null){
				listener.onDatabaseReady();
			}
		} catch(IOException ex){
			// A file that cannot be opened is treated as never installed, so the first-download
			// prompt is shown instead of the update one.
			closeDatabase();

			showUpdateDialog(UpdateState.FIRST);
		}
	}

	public final synchronized Database getDatabase(){
		if(updating){
			throw new IllegalStateException("The database is being updated!");
		}

		if(database == null){
			int attempt;

			// Retries up to 20 opens 100 ms apart, about two seconds in all; attempt counts from
			// 0, so the check trips on attempt 19 and rethrows as RuntimeException.
			for(attempt = 0;; attempt++){
				try{
					database = new Database(dbPath);
					//success
					break;
				} catch(IOException e){
					Log.e("DBOpen", "Error while opening database, attempt " + attempt, e);
					if(attempt + 1 >= 20){
						throw new RuntimeException(e);
					} else{
						try{
							Thread.sleep(100);
						} catch(Exception ignored){
						}
					}
				}
			}
		}
		return database;
	}

	/**
	 * Locks the activity to portrait before the modal prompt; the orientation is released again
	 * after an install in onTaskFinished or in reopenDatabase.
	 */
	private void showUpdateDialog(final UpdateState state){
		String message = state == UpdateState.FIRST ?
				"The dictionary database has not been downloaded yet! Would you like to start the download now?"
				: "The dictionary database needs update! Would you like to start the download now?";

		((Activity) StaticContextApplication.getActivityContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		AlertDialog.Builder builder = new AlertDialog.Builder(StaticContextApplication.getActivityContext());
		builder.setMessage(message)
		       .setCancelable(false)
		       .setPositiveButton("Yes, let's start!", new StartDownloadListener(this))
		       .setNegativeButton("No, later!", new PostponeDownloadListener(this, state));
		AlertDialog alert = builder.create();

		alert.show();
	}

	/**
	 * Chains the two tasks: a finished download starts installing the same archive, and a finished
	 * install ends the update.
	 */
	@Override
	public final void onTaskFinished(Task task){
		if(task instanceof DownloadTask){
			task.getDialog().dismiss();

			ProgressDialog pd = ProgressDialog.show(StaticContextApplication.getActivityContext(), "", "Installing, please wait...", true);
			pd.setCancelable(false);

			String zipPath = dbPath.substring(0, dbPath.lastIndexOf("/")) + File.separator + dbZipName;

			InstallTask installTask = new InstallTask();
			installTask.setListener(this);
			installTask.setDialog(pd);
			installTask.setArchivePath(zipPath);
			installTask.start();
		} else if(task instanceof InstallTask){
			task.getDialog().dismiss();

			((Activity) StaticContextApplication.getActivityContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

			synchronized(this){
				updating = false;
			}

			// Any handle opened meanwhile is closed so the next getDatabase call opens the freshly
			// installed file.
			if(database != null){
				closeDatabase();
			}
			if(listener != null){
				listener.onDatabaseReady();
			}
		}
	}

	/**
	 * Acts only while an update is pending: clears the flag, opens the existing file and reports
	 * onDatabaseReady, or onLoadFailed when it cannot be opened.
	 */
	@Override
	public final void reopenDatabase(){
		((Activity) StaticContextApplication.getActivityContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

		if(updating){
			synchronized(this){
				updating = false;
			}

			try{
				database = new Database(dbPath);

				if(listener != null){
					listener.onDatabaseReady();
				}
			} catch(IOException ex){
				closeDatabase();
				if(listener != null){
					listener.onLoadFailed();
				}
			}
		}
	}

	public final void setListener(DatabaseListener listener){
		this.listener = listener;
	}
}
