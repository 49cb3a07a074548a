package com.mibetia.dict.detail;

import android.content.Context;
import android.text.ClipboardManager;

/**
 * Reads the text on the clipboard.
 */
public final class ClipboardReader {
	private static final ClipboardReader instance = new ClipboardReader();

	private ClipboardReader() {
	}

	public static ClipboardReader getInstance() {
		return instance;
	}

	/**
	 * The clipboard's text, or null when it holds none.
	 */
	public String read(Context context) {
		CharSequence text = ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getText();
		return text == null ? null : text.toString();
	}
}
