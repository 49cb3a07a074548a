package com.mibetia.dict.gtrans;

/**
 * Hears the answer of a TranslationService, on the main thread.
 */
public interface TranslationCallback {
	/**
	 * The translated text; fromLang is the index of the language translated from.
	 */
	void onTranslated(String result, int fromLang);

	void onError(Exception e);
}
