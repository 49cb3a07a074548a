/*
 * Lists the entries of one stored word list, Recents or Favorites, selected by the ExportList key,
 * for a list adapter. Loading waits for the SourceRegistry.databaseReady notification; after that
 * refreshWordList copies the list from TranslationStore, retrying every 500 ms while the store
 * returns null. When the list size changes it notifies dataChanged. Until data is there, the
 * adapter methods show one placeholder row. An edit title bar, built on first request, switches
 * between edit and normal mode through toggleTitleBar and announces each switch on
 * SourceRegistry.editModeToggled.
 */
package com.mibetia.dict.list;

import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.mibetia.dict.StaticContextApplication;
import com.mibetia.dict.AppSettings;
import com.mibetia.dict.gerhun.free.R;
import com.mibetia.dict.model.TabItem;
import com.mibetia.dict.wordlists.ExportList;
import com.mibetia.dict.wordlists.TranslationStore;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements an entry list for Query of WordList type.
 */

public class WordListSource extends KeyedSource implements Observer {
	private static final String logTag = WordListSource.class.getName();

	/**
	 * True while the edit controls (cancel, select all, delete) are shown instead of the edit
	 * button.
	 */
	private boolean titleBarVisible;
	/**
	 * Set to true once, by the first databaseReady notification; until then every row is the
	 * no-database message.
	 */
	boolean loaded;
	/**
	 * Once set by markStale, refreshWordList no longer reloads anything.
	 */
	private boolean stale;

	/**
	 * True while the store has returned null and a retry is pending; getItem then shows the
	 * processing row.
	 */
	boolean usingFallback;

	/**
	 * Null until getTitleBar first runs; toggleTitleBar skips view updates until then.
	 */
	private TitleBarHolder titleBarViews;
	
	private final Handler handler = new Handler();
    /**
     * Starts empty and is never null after a refresh that returned nothing, so isEmpty checks are
     * safe to call.
     */
    List words = Collections.emptyList();

	public WordListSource(ExportList key) {
		super(key);
		// Registers for databaseReady; the list loads only when that notification arrives.
		SourceRegistry.databaseReady.addObserver(this);
		
		if (loaded) TranslationStore.getInstance().load();
	}

    // % ======================================================================================================== %
    // % Observer                                                                                                 %
    // % ======================================================================================================== %

    @Override
	public void update(Observable observable, Object data) {
		// Only databaseReady is handled. The first notification loads the store; later ones are
		// ignored because loaded is already true.
		if (observable == SourceRegistry.databaseReady) {
			if (!loaded) { 
				loaded = true;
				
				TranslationStore.getInstance().load();				
				if (this.isActive()) {
					this.refreshWordList();
				}
			}
		}
	}


        // % ======================================================================================================== %
        // % Adapter Support                                                                                          %
        // % ======================================================================================================== %

        @Override
	public int getCount() {
		// Always at least 1, so a placeholder row appears before loading or when the list is
		// empty.
		return (!loaded || words.isEmpty()) ? 1 : words.size();		
	}

	@Override
	public Object getItem(int position) {
		Object res = null;
		if (!loaded) {
			return noDatabaseMessage();
		}
		if (usingFallback) {
			res = processingMessage();
		} else {
			if (words.isEmpty()) {
				res = noResultMessage();
			} else if (position < words.size()) {
				res = words.get(position);
			} 
			
		}
		return res;
	}

	/**
	 * Section indexing is not used: every position maps to section 0 and there are no section
	 * labels.
	 */
	@Override
	public int getPositionForSection(int section) {
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
	
	
	// % ======================================================================================================== %
	// % Lifecycle management methods 																			%
	// % ======================================================================================================== %
	
	@Override
	public final void onActivated() {
		super.onActivated();
		// Reloads each time the tab becomes active, so edits made elsewhere appear.
		refreshWordList();
	}
	
	@Override
	public final void onDeactivated() {
		super.onDeactivated();
		// Leaving the tab also leaves edit mode.
		if (this.titleBarVisible) {
			toggleTitleBar();
		}
	}
	
	
	
	// % ======================================================================================================== %
	// % Internals 																								%
	// % ======================================================================================================== %

	@Override
	protected final TabItem processingMessage() {
		TabItem res = new TabItem();
		res.setCode(-1);
		res.setTitle(StaticContextApplication.getAppContext().getString(R.string.text_loading_title, ((ExportList)key).name().toLowerCase()));
		res.getMessages().add(StaticContextApplication.getAppContext().getString(R.string.text_processing_detail));
		return res;
	}

	final void refreshWordList() {
		Log.i(logTag, "refreshWordList called");
		
		// Skipped before the first databaseReady and after markStale.
		if (loaded && !stale) {
			List old = this.words;
			try {
				words = TranslationStore.getInstance().getItems(((ExportList)key), false);
				// A null result is shown as processing and retried after 500 ms on the main
				// handler.
				if (words == null) {
					this.words = Collections.emptyList();
					this.usingFallback = true;
					handler.postDelayed(new RetryTask(this), 500);
				} else {
					this.usingFallback = false;					
				}
				// Recents is shown newest first by reversing the list in place.
				if (((ExportList)key).equals(ExportList.Recents)) {
					Collections.reverse(words);
				}
				// Observers hear only about size changes, e.g. 3 entries to 4, not about
				// reordering within the same size.
				if (old == null || old.size() != this.words.size()) {
					SourceRegistry.dataChanged.notifyObservers(this);
				}
			} catch (IOException e) {
				// On a read error the previous list stays.
				words = old;
			}					
		}
	}		
	
	/**
	 * Title names this list, and the message depends on the key: the Recents text for Recents and
	 * the Favorites text for any other key.
	 */
	@Override
	protected final TabItem noResultMessage() {
		TabItem res = new TabItem();
		res.setCode(-876);
		res.setTitle(StaticContextApplication.getAppContext().getString(R.string.title_empty, ((ExportList)key).toString().toLowerCase()));
		res.getMessages().add(StaticContextApplication.getAppContext().getString(
				key == ExportList.Recents ? R.string.message_recents_emtpy : R.string.message_favorites_empty));
		return res;
	}

	final void toggleTitleBar() {
		// The state flips before notifying, so editModeToggled observers see the new value.
		titleBarVisible = !titleBarVisible;
		SourceRegistry.editModeToggled.notifyObservers();
		
		if (titleBarViews != null) {
			titleBarViews.cancelButton.setVisibility(titleBarVisible ? View.VISIBLE : View.GONE);
			titleBarViews.selectAll.setVisibility(titleBarVisible ? View.VISIBLE : View.GONE);
			titleBarViews.deleteButton.setVisibility(titleBarVisible ? View.VISIBLE : View.GONE);
			// The edit button is shown only outside edit mode; leaving edit mode also unchecks
			// select all.
			titleBarViews.editButton.setVisibility(!titleBarVisible ? View.VISIBLE : View.GONE);
			if (!titleBarVisible) titleBarViews.selectAll.setChecked(false);
		}		
	}
	
    // % ================================================================================================================================= % 
    // % VIEW UI Implementations                                                                                                          %
    // % ================================================================================================================================= %
    
    @Override
	public final int getTabIcon() {
		return key == ExportList.Recents ? R.attr.tabicon_history : R.attr.tabicon_favorites;
	}

    @Override
	public final String getCountText() {
		return String.valueOf(TranslationStore.getInstance().getCount(((ExportList)key)));
	}

	// % ================================================================================================================================= % 
    // % Editing Support                                                                                                                  %
    // % ================================================================================================================================= %
    
    @Override
	public final void deleteItems(List words) {
		// Removes each item from the store, then reloads once after the loop; the title bar
		// toggles even before loading, ending edit mode.
		if (this.loaded) {
			for (Object oword : words) {
				TabItem word = (TabItem)oword;
				TranslationStore.getInstance().removeItem((ExportList)key, word);
			}
			refreshWordList();
		}
		toggleTitleBar();
	}

    // % ================================================================================================================================= % 
    // % TitleBar   UI Implementations                                                                                                    %
    // % ================================================================================================================================= %       

    @Override
	public final boolean hasTitleBar() {
    	return true;
    }
    
    @Override
	public final View getTitleBar() {
		// Built once and reused; the one ButtonClickListener serves both edit and cancel.
		if (titleBarViews == null) {
			
			View root = LayoutInflater.from(StaticContextApplication.getAppContext()).inflate(R.layout.wordlist_titlebar, null);
	        titleBarViews = new TitleBarHolder(this);
			titleBarViews.selectAll = (CheckBox)root.findViewById(R.wordlist.selectAll);
			titleBarViews.cancelButton = (ImageButton)root.findViewById(R.wordlist.cancel);
			titleBarViews.deleteButton = (ImageButton)root.findViewById(R.wordlist.delete);
			titleBarViews.editButton = (ImageButton)root.findViewById(R.wordlist.edit);
			titleBarViews.root = (LinearLayout)root;
			
			ButtonClickListener listener = new ButtonClickListener(this);
			titleBarViews.editButton.setOnClickListener(listener);
			titleBarViews.cancelButton.setOnClickListener(listener);
			titleBarViews.selectAll.setOnCheckedChangeListener(new CheckChangeListener(this));
			titleBarViews.deleteButton.setOnClickListener(new DeleteClickListener(this));
			
		}
		return titleBarViews.root;
    }

    // % ================================================================================================================================= % 
    // % INFORMATION Implementations                                                                                                      %
    // % ================================================================================================================================= %

    @Override
	public final boolean isSelectable() {
		return false;
	}

	@Override
	public final String getDescription() {
		return StaticContextApplication.getAppContext().getResources().getString(
				key == ExportList.Recents ? R.string.datasource_desc_recents : R.string.datasource_desc_favorites);
	}
	
	@Override
	public final boolean isTabEnabled() {
		// Stored per class and per key ordinal, so Recents and Favorites tabs have separate flags,
		// defaulting to enabled.
		return AppSettings.getInstance().getClassFlag(getClass(), ((ExportList)key).ordinal(), true);
	}
	
	@Override
	public final void setTabEnabled(boolean enabled) {
		AppSettings.getInstance().setClassFlag(getClass(), ((ExportList)key).ordinal(), enabled);
	}

	@Override
	public final void markStale() {
		this.stale = true;
	}
}
