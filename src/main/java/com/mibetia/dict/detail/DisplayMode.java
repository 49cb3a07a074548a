package com.mibetia.dict.detail;

/**
 * What a tapped word does: WordTap opens its entry, Speech says it.
 */
public enum DisplayMode {
	WordTap, Speech
}
