/*
 * Lists the articles returned by a Wikipedia query as entries. The search delivers results through
 * the WikiSearchListener callbacks: convertResults turns each article into a TabItem and adds them
 * to the source, and onError adds a single error row. The SourceBinder set as worker in the
 * constructor connects this source to its base class.
 */
package com.mibetia.dict.list;

import com.mibetia.dict.StaticContextApplication;
import com.mibetia.dict.gerhun.free.R;
import com.mibetia.dict.model.EntrySource;
import com.mibetia.dict.model.TabItem;
import com.mibetia.dict.wiki.WikiArticle;
import com.mibetia.dict.wiki.WikiSearchListener;
import com.mibetia.dict.wiki.WikiService;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements an entry list for the results returned by a Wikipedia query.
 */

public class WikiSource extends BaseSource implements WikiSearchListener {
    private static final String logTag = WikiSource.class.getName();

	/**
	 * The WikiService is the key, and is passed unchanged to the base class.
	 */
	public WikiSource(WikiService key) {
		super(key);
		worker = new SourceBinder(this);		
	}
		
	// % ======================================================================================================== %
	// % WikiSearchListener Interface implementation															%	
	// % ======================================================================================================== %
	
	@Override
	public final void convertResults(List results) {
		List<TabItem> items = new ArrayList<TabItem>();
		// A null result list still adds an empty batch.
		if (results != null) {
			for (Object result : results) {
				WikiArticle article = (WikiArticle)result;
				TabItem item = new TabItem();
				item.setTitle(article.getTitle());
				// The article's language number is stored as the entry's code, and its content
				// becomes the entry's only message.
				item.setCode(article.getLanguage());
				item.setSource(EntrySource.SourceWiki);
				item.getMessages().add(article.getContent());
				item.setUrl(article.getUrl());
				items.add(item);
			}
		}		
		super.addResults(items);
	}

    @Override
	public final void onError(Exception error) {
    	// The error shows as one result row built by the base class.
    	addResult(errorResult(error));		
	}

	@Override
	public final int getTabIcon() {
		return R.attr.tabicon_wiki;
	}
	
	@Override
	public final String getDescription() {
		return StaticContextApplication.getAppContext().getResources().getString(R.string.datasource_desc_wiki);
	}

}
