package com.mibetia.dict.list;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the entries the smart search found for the shown query (none when there is no database).
 */
final class SearchResultHandler extends Handler {
	private final SmartSearchSource host;

	SearchResultHandler(SmartSearchSource host){ this.host = host; }

	@Override
	public void handleMessage(Message msg){
		List found = (List) msg.obj;
		host.results = found == null ? null : new ArrayList(found);
		host.resultCount = found == null ? 0 : found.size();
		host.showingQuery = false;
		SourceRegistry.dataChanged.notifyObservers(host);
		SourceRegistry.listChanged.notifyObservers();
	}
}
