package com.mibetia.dict.list;

import android.os.Handler;
import android.os.Message;

import java.util.List;

/**
 * Takes what the smart search found while its tab was in the background: the badge shows the
 * count; the rows are searched when the tab is activated.
 */
final class DeferredSearchHandler extends Handler {
	private final SmartSearchSource host;

	DeferredSearchHandler(SmartSearchSource host){ this.host = host; }

	@Override
	public void handleMessage(Message msg){
		host.resultCount = msg.obj == null ? 0 : ((List) msg.obj).size();
		SourceRegistry.dataChanged.notifyObservers(host);
	}
}
