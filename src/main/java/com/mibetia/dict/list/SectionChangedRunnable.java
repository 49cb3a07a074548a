package com.mibetia.dict.list;

/**
 * Refreshes the live search badge, which shows the section of the rows in view.
 */
final class SectionChangedRunnable implements Runnable {
	private final LiveSearchSource host;

	SectionChangedRunnable(LiveSearchSource host){ this.host = host; }

	@Override
	public void run(){ SourceRegistry.dataChanged.notifyObservers(host); }
}
