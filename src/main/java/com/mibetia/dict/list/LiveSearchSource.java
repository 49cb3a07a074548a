/*
 * Tab that shows the whole word list of one dictionary language, keyed 0 or 1, and scrolls it to
 * typed text. Until the databaseReady observable fires it shows a single no-database row; update()
 * then loads the language's sections and runs any typed query that was waiting. Typed text starts
 * Dictionary.liveSearch at once when the tab is active and ready, otherwise it is kept in
 * searchQuery and run on activation. The first visible row is read from AppSettings on creation,
 * stored back on deactivation, and mapped to the section whose label getCountText shows.
 */
package com.mibetia.dict.list;

import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.mibetia.dict.AppSettings;
import com.mibetia.dict.StaticContextApplication;
import com.mibetia.dict.data.Dictionary;
import com.mibetia.dict.data.Section;
import com.mibetia.dict.model.TabItem;
import com.mibetia.dict.gerhun.free.R;
import com.mibetia.dict.util.Flags;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class LiveSearchSource extends KeyedSource implements Observer {
	private boolean      ready;
	private List<Section> sections;
	int            firstVisiblePos;

	private final Handler handler = new LiveSearchHandler(this);
	private int           sectionIndex;

	private static final String logTag = LiveSearchSource.class.getName();

	public LiveSearchSource(Integer key){
		super(key);
		firstVisiblePos = AppSettings.getInstance().getFirstVisiblePos(key);
		SourceRegistry.databaseReady.addObserver(this);

		// ready is still false in a new instance, so sectionIndex starts at 0 until update()
		// computes it.
		if(ready){ sectionIndex = getSectionForPosition(firstVisiblePos); } else{ sectionIndex = 0; }
	}

	@Override
	public final int getTabIcon(){
		return R.attr.tabicon_livesearch;
	}

	@Override
	public final int getFlagIcon(){ return Flags.icons[((Integer) key).intValue()]; }

	@Override
	public int getCount(){
		return ready ? Dictionary.getInstance().getWordCount(((Integer) key).intValue()) : 1;
	}

	@Override
	public Object getItem(int position){
		TabItem item;

		if(!ready){
			item = noDatabaseMessage();
		} else{
			int idx = getSectionForPosition(position);
			// Scrolling into another section posts SectionChangedRunnable on a Handler bound to
			// the calling thread, so the change is handled after getItem returns.
			if(idx != sectionIndex){
				sectionIndex = idx;
				Handler mainHandler = new Handler();
				mainHandler.post(new SectionChangedRunnable(this));
			}
			item = Dictionary.getItem(position, ((Integer) key).intValue());
		}
		return item;
	}

	@Override
	public final int getTabPos(){ return firstVisiblePos; }

	@Override
	public final void setTabPos(int idx){ firstVisiblePos = idx; }

	/**
	 * Section starts are one-based while list positions are zero-based, hence the -1; an index
	 * past the end gives the last position of the last section, e.g. start 11, size 5 gives 14.
	 */
	@Override
	public int getPositionForSection(int sectionIndex){
		if(sections.size() > sectionIndex){ return sections.get(sectionIndex).getStart()-1; } else{
			Section last = sections.get(sections.size()-1);
			return last.getStart()+last.getSize()-2;
		}
	}

	@Override
	public int getSectionForPosition(int position){
		int idx = 0;
		for(Section section : sections){
			if(position >= section.getStart()-1 && position < section.getStart()+section.getSize()-1){ return idx; }
			idx++;
		}
		return 0;
	}

	@Override
	public Object[] getSections(){
		return sections.toArray();
	}

	@Override
	public final String getCountText(){
		String txt;

		// A waiting query shows its upper-cased first letter; otherwise the current section label
		// is shown, cut to three characters, e.g. Abcde becomes Abc.
		if(!TextUtils.isEmpty(searchQuery)){
			txt = String.valueOf(searchQuery.charAt(0)).toUpperCase();
		} else{
			if(ready){
				try{
					txt = sections.get(sectionIndex).getLabel();

					if(txt.length() > 3){ txt = txt.substring(0, 3); }
					return txt;
				} catch(Exception ex){ //	if the database is being updated at the moment, the index may be out of bounds
					Log.e(logTag, "Probably error with updating database", ex);
				}
			}
			txt = "";
		}

		return txt;
	}

	@Override
	public final String getDescription(){
		Resources res = StaticContextApplication.getAppContext().getResources();

		return res.getString(
				R.string.datasource_desc_livesearch, res.getString(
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
	public void update(Observable observable, Object obj){
		if(observable == SourceRegistry.databaseReady){
			ready = true;
			sections = Dictionary.getInstance().getSections(((Integer) key).intValue());

			// An active tab runs its waiting query or, with none, announces the saved scroll
			// position; an inactive one just recomputes its section and redraws.
			if(isActive()){ // when activated
				if(!TextUtils.isEmpty(searchQuery)){
					Dictionary.getInstance().liveSearch(searchQuery, (Integer) key, handler);
					searchQuery = null;
				} else{ SourceRegistry.searchChanged.notifyObservers(firstVisiblePos); }
			}
			else{
				sectionIndex = getSectionForPosition(firstVisiblePos);
				SourceRegistry.dataChanged.notifyObservers(this);
			}
		}
	}

	@Override
	public final boolean isTabEnabled(){
		return AppSettings.getInstance().getClassFlag(
				this.getClass(), ((Integer) key).intValue(), true
		);
	}

	@Override
	public final void setTabEnabled(boolean enabled){
		AppSettings.getInstance().setClassFlag(this.getClass(), ((Integer) key).intValue(), enabled);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count){
		String queryString = s.toString();
		if(!TextUtils.isEmpty(queryString) && !(queryString.equals(searchQuery))){
			String oldQuery = searchQuery;
			if(isActive() && ready){
				Dictionary.getInstance().liveSearch(queryString, ((Integer) key).intValue(), handler);
				searchQuery = null;
			} else{
				searchQuery = queryString;

				// The count text shows the first letter of the waiting query, so a redraw is
				// needed only when that letter changes.
				if(TextUtils.isEmpty(oldQuery) || oldQuery.charAt(0) != queryString.charAt(0)){
					SourceRegistry.dataChanged.notifyObservers(this);
				}
			}
		}
	}

	@Override
	public final void onActivated(){
		super.onActivated();
		if(!TextUtils.isEmpty(searchQuery) && ready){
			Dictionary.getInstance().liveSearch(searchQuery, (Integer) key, handler);
			searchQuery = null;
		}
	}

	@Override
	public final void onDeactivated(){
		super.onDeactivated();
		// Saving the position on each deactivation lets a new instance restore it from
		// AppSettings.
		AppSettings.getInstance().setFirstVisiblePos(((Integer) key).intValue(), firstVisiblePos);
	}
}
