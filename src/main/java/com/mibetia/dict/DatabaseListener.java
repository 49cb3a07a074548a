package com.mibetia.dict;

/**
 * Hears whether the dictionary database could be opened.
 */
public interface DatabaseListener {
	void onDatabaseReady();

	void onLoadFailed();
}
