/*
 * Tab that sends typed text to the translation service named by its key and lists each translation
 * as an item. It uses the BaseSource queue with a TranslateQueryWorker and a 1000 ms debounce, and
 * receives answers through the TranslationCallback methods.
 */
package com.mibetia.dict.list;

import android.text.TextUtils;

import com.mibetia.dict.StaticContextApplication;
import com.mibetia.dict.model.EntrySource;
import com.mibetia.dict.model.TabItem;
import com.mibetia.dict.gerhun.free.R;
import com.mibetia.dict.gtrans.TranslationCallback;
import com.mibetia.dict.gtrans.TranslationService;

public class TranslateSource extends BaseSource implements TranslationCallback {
	private static final String TAG = TranslateSource.class.getName();

	public TranslateSource(TranslationService service){
		super(service);
		worker = new TranslateQueryWorker(this);
	}

	@Override
	public final int getTabIcon(){
		return key == TranslationService.GoogleTranslate
		       ? R.attr.tabicon_gtranslate : R.attr.tabicon_btranslate;
	}

	@Override
	public final String getDescription(){
		return StaticContextApplication.getAppContext().getResources()
		                               .getString(
				                               key == TranslationService.GoogleTranslate
				                               ? R.string.datasource_desc_google : R.string.datasource_desc_bing
		                               );
	}

	@Override
	public final void onTranslated(String result, int fromLang){
		// Same bookkeeping as addResult, but an empty answer or one equal to the query is dropped,
		// title and text are lower-cased, and observers are notified only after the last pending
		// request returns, so answers for one query appear together.
		synchronized(this){
			pendingCount--;

			if(hasNewQuery()){
				if(pendingCount == 0){
					dispatchQuery();
				}
			} else{
				TabItem item = new TabItem();

				if(!(TextUtils.isEmpty(result) || result.equalsIgnoreCase(searchQuery))){
					item.setTitle(searchQuery.toLowerCase());
					item.getMessages().add(result.toLowerCase());
					item.setCode(fromLang);
					item.setSource(key == TranslationService.GoogleTranslate
					        ? EntrySource.SourceGoogleTranslate
					        : EntrySource.SourceBingTanslate);
					results.add(item);
				}

				if(pendingCount == 0){
					SourceRegistry.dataChanged.notifyObservers(this);
					SourceRegistry.listChanged.notifyObservers();
				}
			}
		}
	}

	@Override
	protected final long getDelay(){ return 1000; }

	/**
	 * Errors go through addResult, which also decrements pendingCount and adds an item with code
	 * -1.
	 */
	@Override
	public final void onError(Exception e){ addResult(errorResult(e)); }
}
