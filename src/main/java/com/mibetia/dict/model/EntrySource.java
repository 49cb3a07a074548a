package com.mibetia.dict.model;

/**
 * Where an entry of a result list comes from.
 */
public enum EntrySource {
	SourceDictionary, SourceWiki, SourceGoogleTranslate, SourceBingTanslate
}
