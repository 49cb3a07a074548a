package com.mibetia.dict.list;

import com.mibetia.dict.wiki.WikiSearchTask;

/**
 * WikiSource's worker: searches the Wikipedia of each language.
 */
final class SourceBinder extends QueryWorker {
	SourceBinder(WikiSource host){ super(host); }

	@Override
	void ask(String text, int lang){
		WikiSearchTask.startSearch((WikiSource) host, text, lang);
	}
}
