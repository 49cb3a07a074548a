package com.mibetia.dict.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a result list: a dictionary entry, a translation, a Wikipedia article or a message.
 * Two items are the same entry when their index and code agree.
 */
public class TabItem {
	/**
	 * The language of the entry (0 or 1), or the code of a message row: -1 processing or error,
	 * -874 no database, -875 ignored, -876 empty list.
	 */
	private int code;
	private int index;
	private String title;
	private String prefix;
	private String phonetic;
	private String url;
	private EntrySource source = EntrySource.SourceDictionary;
	private final List<String> messages = new ArrayList<String>();

	public final int getCode() {
		return code;
	}

	public final void setCode(int code) {
		this.code = code;
	}

	public final int getIndex() {
		return index;
	}

	public final void setIndex(int index) {
		this.index = index;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	/**
	 * The word written before the headword, such as a German article.
	 */
	public final String getPrefix() {
		return prefix;
	}

	public final void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public final String getPhonetic() {
		return phonetic;
	}

	public final void setPhonetic(String phonetic) {
		this.phonetic = phonetic;
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final EntrySource getSource() {
		return source;
	}

	public final void setSource(EntrySource source) {
		this.source = source;
	}

	/**
	 * The meanings, translations or message lines.
	 */
	public final List<String> getMessages() {
		return messages;
	}

	/**
	 * The meanings on one line.
	 */
	public final String getSummary() {
		return TextUtils.join(", ", messages);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof TabItem)) {
			return false;
		}
		TabItem other = (TabItem) o;
		return index == other.index && code == other.code;
	}

	@Override
	public int hashCode() {
		return 31 * index + code;
	}
}
