package com.mibetia.dict.list;

import com.mibetia.dict.data.Dictionary;
import com.mibetia.dict.data.SearchMode;

/**
 * Keeps the text typed while the smart search tab is in the background as its pending query, and
 * counts the entries it finds for the badge.
 */
final class DeferredSearchTask implements Runnable {
	private final SmartSearchSource host;
	String query;

	DeferredSearchTask(SmartSearchSource host){ this.host = host; }

	@Override
	public void run(){
		host.pendingQuery = query;
		if(host.ready){
			Dictionary.getInstance().search(query, (Integer) host.key, host.secondHandler, SearchMode.Simple);
		}
	}
}
