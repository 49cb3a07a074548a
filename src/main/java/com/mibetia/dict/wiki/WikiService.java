package com.mibetia.dict.wiki;

/**
 * The online encyclopedias a WikiSource searches.
 */
public enum WikiService {
	Wikipedia
}
