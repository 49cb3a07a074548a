package com.mibetia.dict.util;

/**
 * Clean-ups of dictionary text for the dictionary's searches and for the speech engine.
 */
public final class TextUtil {
	private TextUtil() {
	}

	/**
	 * The text as a query: notes in parentheses or brackets go, and so do the signs that are not
	 * letters, digits, apostrophes or hyphens. "(sich) waschen!" gives "waschen".
	 */
	public static String toQuery(String text) {
		return collapse(text.replaceAll("\\([^)]*\\)|\\[[^\\]]*\\]", " ").replaceAll("[^\\p{L}\\p{M}\\p{N}'\\- ]", " "));
	}

	/**
	 * The text as a voice should read it: the signs a voice would read out or stumble on
	 * (brackets, slashes, ~, *, _, |, quotes) go.
	 */
	public static String toSpeakable(String text) {
		return collapse(text.replaceAll("[\\[\\](){}<>/\\\\|~*_\"]", " "));
	}

	private static String collapse(String text) {
		return text.replaceAll("\\s+", " ").trim();
	}
}
