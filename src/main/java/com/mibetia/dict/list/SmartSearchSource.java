/*
 * Tab that runs Dictionary.search in Simple mode for one language key and lists the matches. Typed
 * text is debounced by 500 ms on one of two handlers: SearchTask on handler when the tab is
 * active, DeferredSearchTask on secondHandler when it is not. pendingQuery, when set and different
 * from searchQuery, is run on activation or when databaseReady fires; an activation before the
 * database is ready keeps it for update(). showingQuery decides whether an empty list shows the
 * processing or the no-result row.
 */
package com.mibetia.dict.list;

import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;

import com.mibetia.dict.AppSettings;
import com.mibetia.dict.StaticContextApplication;
import com.mibetia.dict.data.Dictionary;
import com.mibetia.dict.data.SearchMode;
import com.mibetia.dict.gerhun.free.R;
import com.mibetia.dict.util.Flags;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public final class SmartSearchSource extends KeyedSource implements Observer {
	boolean showingQuery;
	int     resultCount;

	ArrayList results;
	String pendingQuery;
	boolean ready;

	final Handler          handler       = new SearchResultHandler(this);
	final Handler          secondHandler = new DeferredSearchHandler(this);
	private final DeferredSearchTask secondaryTask = new DeferredSearchTask(this);
	private final SearchTask primaryTask   = new SearchTask(this);

	public SmartSearchSource(Integer key){
		super(key);

		SourceRegistry.databaseReady.addObserver(this);
	}

	@Override
	public final int getTabIcon(){
		return R.attr.tabicon_smartsearch;
	}

	@Override
	public final int getFlagIcon(){ return Flags.icons[((Integer) key).intValue()]; }

	@Override
	public final int getCount(){
		// Null and empty results both report one row, for the placeholder.
		return results == null || results.isEmpty() ? 1 : results.size();
	}

	@Override
	public final Object getItem(int position){
		// Checks run in order: no database, then a position beyond the results (processing row
		// while showingQuery, else no-result row), then the match itself.
		return
				!ready ?
						noDatabaseMessage() : results == null
						                      || position >= results.size() ?
								showingQuery ? processingMessage() : noResultMessage() : results.get(position);
	}

	@Override
	public final int getPositionForSection(int section){ return 0; }

	@Override
	public final int getSectionForPosition(int position){ return 0; }

	@Override
	public final Object[] getSections(){ return null; }

	@Override
	public final String getCountText(){
		return String.valueOf(resultCount);
	}

	@Override
	public final String getDescription(){
		Resources res = StaticContextApplication.getAppContext().getResources();
		return res.getString(
				R.string.datasource_desc_smartsearch, res.getString(
						((Integer) key).intValue() == 0 ? R.string.wcLang0 : R.string.wcLang1
				)
		);
	}

	@Override
	public final int getSourceLanguageRes(){
		return ((Integer) key).intValue() == 0 ? R.string.wcLang0 : R.string.wcLang1;
	}

	@Override
	public final int getTargetLanguageRes(){
		return ((Integer) key).intValue() == 0 ? R.string.wcLang1 : R.string.wcLang0;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count){
		// Each keystroke cancels the previous timer on the same handler, so only text left
		// unchanged for 500 ms is searched.
		String queryString = s.toString();
		if(isActive()){
			handler.removeCallbacks(primaryTask);
			primaryTask.query = queryString;
			handler.postDelayed(primaryTask, 500);
		} else{
			secondHandler.removeCallbacks(secondaryTask);
			secondaryTask.query = queryString;
			secondHandler.postDelayed(secondaryTask, 500);
		}
	}

	@Override
	public final void onActivated(){
		super.onActivated();
		// Nothing runs when no query waits or it matches the search already shown.
		if(TextUtils.isEmpty(pendingQuery) || pendingQuery.equals(searchQuery)){
			pendingQuery = null;
			return;
		}

		if(ready){
			searchQuery = pendingQuery;
			showingQuery = true;
			Dictionary.getInstance().search(searchQuery, (Integer) key, handler, SearchMode.Simple);
			SourceRegistry.listChanged.notifyObservers();
		}
	}

	@Override
	public final boolean isTabEnabled(){
		return AppSettings.getInstance().getClassFlag(
				this.getClass(), ((Integer) key).intValue(), false
		);
	}

	@Override
	public final void setTabEnabled(boolean enabled){
		AppSettings.getInstance().setClassFlag(this.getClass(), ((Integer) key).intValue(), enabled);
	}

	@Override
	public final void update(Observable observable, Object data){
		if(observable == SourceRegistry.databaseReady){
			ready = true;
			if(TextUtils.isEmpty(pendingQuery) || pendingQuery.equals(searchQuery)){
				pendingQuery = null;
				return;
			}
			// Unlike onActivated, this path neither sets showingQuery nor notifies listChanged;
			// inactive tabs post the deferred task without delay.
			if(isActive()){ // when activated
				searchQuery = pendingQuery;
				Dictionary.getInstance().search(searchQuery, (Integer) key, handler, SearchMode.Simple);
			} else{ secondHandler.post(secondaryTask); }
		}
	}
}
