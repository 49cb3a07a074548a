package com.mibetia.dict;

/**
 * Hears the end of the word list import: the progress goes, and the import is not offered again.
 */
final class WordImportListener implements Runnable {
	final ReferenceActivity activity;

	WordImportListener(ReferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.progressDialog.dismiss();
		AppSettings.getInstance().setFilterImportChecked();
	}
}
