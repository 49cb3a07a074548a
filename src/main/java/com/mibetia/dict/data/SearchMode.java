package com.mibetia.dict.data;

/**
 * How a search matches: Suggestion and Simple list the words that begin with the query (Simple
 * then also those that contain it), WordTap looks a word of a text up.
 */
public enum SearchMode {
	Suggestion, Simple, WordTap
}
