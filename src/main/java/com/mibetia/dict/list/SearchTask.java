package com.mibetia.dict.list;

import com.mibetia.dict.data.Dictionary;
import com.mibetia.dict.data.SearchMode;

/**
 * Searches the text typed into the active smart search tab; before the database is ready the
 * text waits for it as the pending query.
 */
final class SearchTask implements Runnable {
	private final SmartSearchSource host;
	String query;

	SearchTask(SmartSearchSource host){ this.host = host; }

	@Override
	public void run(){
		if(!host.ready){
			host.pendingQuery = query;
			return;
		}
		host.pendingQuery = null;
		host.searchQuery = query;
		host.showingQuery = true;
		Dictionary.getInstance().search(query, (Integer) host.key, host.handler, SearchMode.Simple);
		SourceRegistry.listChanged.notifyObservers();
	}
}
