package com.mibetia.dict.data;

/**
 * A run of words that begin with the same letter in a language's word list.
 */
public final class Section {
	private final String label;
	private final int start;
	private int size;

	Section(String label, int start) {
		this.label = label;
		this.start = start;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * The position of the first word, counted from 1.
	 */
	public int getStart() {
		return start;
	}

	public int getSize() {
		return size;
	}

	void grow() {
		size++;
	}

	@Override
	public String toString() {
		return label;
	}
}
