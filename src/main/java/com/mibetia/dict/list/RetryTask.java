package com.mibetia.dict.list;

/**
 * Reads a word list again when the store was not ready.
 */
final class RetryTask implements Runnable {
	private final WordListSource host;

	RetryTask(WordListSource host){ this.host = host; }

	@Override
	public void run(){ host.refreshWordList(); }
}
