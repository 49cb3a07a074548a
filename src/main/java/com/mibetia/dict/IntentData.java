package com.mibetia.dict;

/**
 * The entry an intent asks to open: its position in a source, and the source's position among
 * all sources.
 */
final class IntentData {
	final TabAdapter adapter;
	int itemIndex;
	int sourceIndex;

	IntentData(TabAdapter adapter) {
		this.adapter = adapter;
	}
}
