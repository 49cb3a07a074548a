package com.mibetia.dict.wordlists;

/**
 * The word lists the user keeps.
 */
public enum ExportList {
	Recents, Favorites
}
