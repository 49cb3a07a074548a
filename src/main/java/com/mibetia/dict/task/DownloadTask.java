/*
 * Fetches a file over HTTP into the target path on the task's own thread, trying the main URL and
 * then the fallback. The first download that ends without an IOException reports finished; only
 * when both throw does it report failed. Progress goes to the task's dialog in whole kilobytes.
 */
package com.mibetia.dict.task;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the database archive to the target path, from the fallback URL when the first one
 * fails, and shows the progress in kilobytes.
 */
public class DownloadTask extends Task {
	private static final String TAG = DownloadTask.class.getName();

	private String targetPath;

	private String url;

	private String fallbackUrl;

	public final void setTargetPath(String targetPath) {
		this.targetPath = targetPath;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final void setFallbackUrl(String fallbackUrl) {
		this.fallbackUrl = fallbackUrl;
	}

	@Override
	public void run() {
		for (String source : new String[]{url, fallbackUrl}) {
			try {
				download(source);
				finished();
				return;
			} catch (IOException ex) {
				Log.e(TAG, "Download failed from " + source, ex);
			}
		}
		failed();
	}

	private void download(String source) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " from " + source);
			}
			// Max is the length in kilobytes, at least 1: an unknown length (-1) or one under 1024
			// bytes gives 1, and 5,000,000 bytes gives 4882.
			getDialog().setMax(Math.max(connection.getContentLength() / 1024, 1));
			File target = new File(targetPath);
			// Creates the folders above the target so the FileOutputStream can open it.
			target.getParentFile().mkdirs();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(target);
			try {
				byte[] buffer = new byte[8192];
				long total = 0;
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
					total += read;
					// Progress is the running total in whole kilobytes, so 3000 bytes so far shows
					// 2.
					getDialog().setProgress((int) (total / 1024));
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			// Runs even when the response check or the copy throws, before the loop moves to the
			// next URL.
			connection.disconnect();
		}
	}
}
