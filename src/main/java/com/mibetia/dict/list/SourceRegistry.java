/*
 * Process-wide registry of every result tab plus the static observables through which sources and
 * views signal each other. The source list is built lazily by the first getter that finds it
 * empty, and visibleSources is a filtered view of it driven by AppSettings. clearSources destroys
 * and drops all sources, so the next getter call builds new instances.
 */
package com.mibetia.dict.list;

import android.widget.EditText;

import com.mibetia.dict.AppSettings;
import com.mibetia.dict.StaticContextApplication;
import com.mibetia.dict.gerhun.free.R;
import com.mibetia.dict.gtrans.TranslationService;
import com.mibetia.dict.wiki.WikiService;
import com.mibetia.dict.wordlists.ExportList;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public final class SourceRegistry {
	public static final Observable searchChanged = new NotifyingObservable();
	public static final Observable dataChanged = new NotifyingObservable();
	public static final Observable listChanged = new NotifyingObservable();
	public static final Observable editModeToggled = new NotifyingObservable();
	public static final Observable selectAllChanged = new NotifyingObservable();
	public static final Observable sourcesChanged = new NotifyingObservable();
	public static final Observable deleteRequested = new NotifyingObservable();
	public static final Observable databaseReady = new NotifyingObservable();

	private static final SourceRegistry instance = new SourceRegistry();
	/**
	 * If either dictionary language name matches one of these codes, no BingTranslate source is
	 * built.
	 */
	private static String[] languageCodes = { "eo", "la", "hr" };
	/**
	 * Read from resources during class initialization, so the application context must exist
	 * before the class is first used.
	 */
	private static String[] languageNames = {
			StaticContextApplication.getAppContext().getString(R.string.lang0),
			StaticContextApplication.getAppContext().getString(R.string.lang1),
	};

	private List<DataSource> allSources = new ArrayList<DataSource>();
	private List<DataSource> visibleSources = new ArrayList<DataSource>();

	private SourceRegistry(){}

	public static final SourceRegistry getInstance(){
		return instance;
	}

	/**
	 * Order is fixed: live and smart search tabs for keys 0 and 1, GoogleTranslate, an optional
	 * BingTranslate, Wikipedia and the two word lists, giving eight or nine sources.
	 */
	private void buildSources(){
		allSources.add(new LiveSearchSource(0));
		allSources.add(new LiveSearchSource(1));
		allSources.add(new SmartSearchSource(0));
		allSources.add(new SmartSearchSource(1));

		allSources.add(new TranslateSource(TranslationService.GoogleTranslate));

		boolean found = false;
		for(int x = 0; x < languageCodes.length; x++){
			if(languageNames[0].equalsIgnoreCase(languageCodes[x])
					|| languageNames[1].equalsIgnoreCase(languageCodes[x])){
				found = true;
				break;
			}
		}

		if(!found){ allSources.add(new TranslateSource(TranslationService.BingTranslate)); }

		allSources.add(new WikiSource(WikiService.Wikipedia));

		allSources.add(new WordListSource(ExportList.Recents));
		allSources.add(new WordListSource(ExportList.Favorites));
	}

	private void ensureBuilt(){ buildSources(); refreshVisible(); }

	public final void clearSources(){
		for(DataSource ds : allSources){ ds.destroy(); }

		allSources.clear();
		visibleSources.clear();
	}

	/**
	 * Only sources already built are registered as text watchers; on an empty registry nothing is
	 * attached.
	 */
	public final void attachTo(EditText box){
		for(DataSource ds : allSources){ box.addTextChangedListener(ds); }
	}

	public final int getVisibleCount(){
		if(allSources.isEmpty()){ ensureBuilt(); }
		return visibleSources.size();
	}

	/**
	 * Unlike the other getters this does not build the list, so it returns 0 while the registry is
	 * empty.
	 */
	public final int getEnabledCount(){
		int cnt = 0;

		for(int x = 0; x < allSources.size(); x++){ if(allSources.get(x).isTabEnabled()){ cnt++; } }

		return cnt;
	}

	public final DataSource getVisibleSource(int pos){
		if(allSources.isEmpty()){ ensureBuilt(); }

		return visibleSources.get(pos);
	}

	public final int getAllCount(){
		if(allSources.isEmpty()){ ensureBuilt(); }

		return allSources.size();
	}

	public final DataSource getAllSource(int pos){
		if(allSources.isEmpty()){ ensureBuilt(); }

		return allSources.get(pos);
	}

	public final void refreshVisible(){
		if(allSources.isEmpty()){ buildSources(); }

		visibleSources.clear();
		// With tabs turned off in settings every source is visible regardless of its own flag.
		if(AppSettings.getInstance().isTabsEnabled()){
			for(DataSource ds : allSources){ if(ds.isTabEnabled()){ visibleSources.add(ds); } }
		} else{ visibleSources.addAll(allSources); }
	}

	public final int indexOfVisible(DataSource source){ return visibleSources.indexOf(source); }

	public final int indexOfAll(DataSource source){ return allSources.indexOf(source); }

	/**
	 * Returns the first other instance of the same class, e.g. LiveSearchSource(1) for
	 * LiveSearchSource(0), or null when there is none.
	 */
	public final DataSource findSameType(DataSource source){
		for(DataSource item : allSources){
			if(item.getClass().equals(source.getClass()) && !item.equals(source)){
				return item;
			}
		}
		return null;
	}
}
