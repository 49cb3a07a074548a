/*
 * Base for list sources keyed by one object, such as a word list or a search service. Keeps that
 * key and builds placeholder rows for no results, no database and processing, each a TabItem with
 * a fixed negative code, a title and one message from string resources; subclasses can replace the
 * instance builders.
 */
package com.mibetia.dict.list;

import com.mibetia.dict.StaticContextApplication;
import com.mibetia.dict.gerhun.free.R;
import com.mibetia.dict.model.TabItem;

/**
 * Implements a common abstract subclass that provides common functionality for sources.
 */

public abstract class KeyedSource extends DataSource {

	/**
	 * Subclasses cast this to their own key type, e.g. ExportList in WordListSource.
	 */
	protected Object key;

	public KeyedSource(Object key) {
		this.key = key;
	}
	
	public final Object getKey() { return this.key; }	
	
	protected TabItem noResultMessage() {
		TabItem res = new TabItem();
		res.setCode(-876);
		res.setTitle(StaticContextApplication.getAppContext().getString(R.string.title_noresult));
		res.getMessages().add(StaticContextApplication.getAppContext().getString(R.string.message_noresult));
		return res;
	}

	/**
	 * Static, so unlike the other two builders it cannot be replaced by a subclass.
	 */
	protected static TabItem noDatabaseMessage() {
		TabItem res = new TabItem();
		res.setTitle(StaticContextApplication.getAppContext().getResources().getString(R.string.error_nodatabase));
		res.getMessages().add(StaticContextApplication.getAppContext().getResources().getString(R.string.message_nodatabase));
		res.setCode(-874);
		return res;
	}

	protected TabItem processingMessage() {
		TabItem res = new TabItem();
		res.setCode(-1);
		res.setTitle(StaticContextApplication.getAppContext().getString(R.string.text_processing_title));
		res.getMessages().add(StaticContextApplication.getAppContext().getString(R.string.text_processing_detail));
		return res;
	}
	
}
