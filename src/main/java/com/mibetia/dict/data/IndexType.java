package com.mibetia.dict.data;

/**
 * The index of the database to look a text up in.
 */
public enum IndexType {
	WORD
}
