package com.mibetia.dict.list;

import com.mibetia.dict.gtrans.TranslationService;

/**
 * TranslateSource's worker: translates the query from each language into the other.
 */
final class TranslateQueryWorker extends QueryWorker {
	TranslateQueryWorker(TranslateSource host){ super(host); }

	@Override
	void ask(String text, int lang){
		((TranslationService) host.key).translate(text, lang, (TranslateSource) host);
	}
}
