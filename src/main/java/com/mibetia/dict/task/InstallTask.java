/*
 * Extracts each file entry of a zip archive into the archive's own folder, then deletes the
 * archive and reports finished; any IOException reports failed instead.
 */
package com.mibetia.dict.task;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks the downloaded archive into its own folder, beside the database, then deletes it.
 */
public class InstallTask extends Task {
	private static final String TAG = InstallTask.class.getName();

	private String archivePath;

	public final void setArchivePath(String archivePath) {
		this.archivePath = archivePath;
	}

	@Override
	public void run() {
		File archive = new File(archivePath);
		try {
			ZipInputStream zip = new ZipInputStream(new FileInputStream(archive));
			try {
				ZipEntry entry;
				byte[] buffer = new byte[8192];
				while ((entry = zip.getNextEntry()) != null) {
					// Entry names resolve against the archive's folder; folder entries are
					// skipped, not created.
					File target = new File(archive.getParentFile(), entry.getName());
					if (entry.isDirectory()) {
						continue;
					}
					OutputStream out = new FileOutputStream(target);
					try {
						int read;
						// zip.read returns -1 at the end of the current entry, not of the archive,
						// so each pass of this loop copies one entry.
						while ((read = zip.read(buffer)) != -1) {
							out.write(buffer, 0, read);
						}
					} finally {
						out.close();
					}
				}
			} finally {
				zip.close();
			}
			// Reached only after the stream is closed and every entry written; on failure the
			// archive stays in place.
			archive.delete();
			finished();
		} catch (IOException ex) {
			Log.e(TAG, "Install failed: " + archivePath, ex);
			failed();
		}
	}
}
