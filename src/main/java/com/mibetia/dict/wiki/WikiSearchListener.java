package com.mibetia.dict.wiki;

import java.util.List;

/**
 * Hears the end of a WikiSearchTask, on the main thread.
 */
public interface WikiSearchListener {
	/**
	 * The articles found, a list of WikiArticle.
	 */
	void convertResults(List results);

	void onError(Exception error);
}
