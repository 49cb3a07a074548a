package com.mibetia.dict.list;

import android.os.Handler;
import android.os.Message;

/**
 * Takes the live search's answer, the position of the nearest word, and moves the list there.
 */
final class LiveSearchHandler extends Handler {
	private final LiveSearchSource host;

	LiveSearchHandler(LiveSearchSource host){ this.host = host; }

	@Override
	public void handleMessage(Message msg){
		Integer position = (Integer) msg.obj;
		host.firstVisiblePos = position.intValue();
		SourceRegistry.searchChanged.notifyObservers(position);
		SourceRegistry.dataChanged.notifyObservers(host);
	}
}
