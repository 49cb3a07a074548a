package com.mibetia.dict.list;

import android.text.TextUtils;

/**
 * Runs a query of an online source, posted to the source's handler with the text in query: it
 * drops the rows shown and asks for the text in both languages; the source takes each answer and
 * counts it off pendingCount.
 */
abstract class QueryWorker implements Runnable {
	final BaseSource host;
	String query;

	QueryWorker(BaseSource host){ this.host = host; }

	@Override
	public final void run(){
		String text = query;
		boolean asking = !TextUtils.isEmpty(text);
		synchronized(host){
			host.searchQuery = text;
			host.results.clear();
			if(asking){ host.pendingCount += 2; }
		}
		SourceRegistry.listChanged.notifyObservers();

		if(asking){
			for(int lang = 0; lang < 2; lang++){ ask(text, lang); }
		}
	}

	// Asks for the text, read in the given language
	abstract void ask(String text, int lang);
}
