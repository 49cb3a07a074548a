/*
 * Shows dictionary entries in a swipeable pager whose pages are the Recents word list, one entry
 * per page at the same index. onCreate reads Recents, picks the entry to open from saved state or
 * the intent, and records it with recordRecent. It then posts the pager setup tasks. createPage,
 * bindPage and getPageCount implement PageProvider and serve pages from recents by position.
 * showEntry moves the visible page's title bar into the action bar and starts an asynchronous
 * lookup whose results go to handler. SpeechOrTapListener shares currentIndex, recents, pager and
 * adapter, and calls recordRecent and showEntry when a word is tapped.
 */
package com.mibetia.dict.detail;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.mibetia.dict.AdHandlerActivity;
import com.mibetia.dict.StaticContextApplication;
import com.mibetia.dict.TtsManager;
import com.mibetia.dict.AppSettings;
import com.mibetia.dict.gerhun.free.R;
import com.mibetia.dict.data.Dictionary;
import com.mibetia.dict.model.TabItem;
import com.mibetia.dict.util.TextUtil;
import com.mibetia.dict.wordlists.ExportList;
import com.mibetia.dict.wordlists.TranslationStore;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

/**
 * Implements a pageable detail entry list, used to view multiple detail pages.
 */

public class DetailActivity extends AdHandlerActivity implements PageProvider {
    static final String logTag = DetailActivity.class.getName();
	/**
	 * The last mode hint shown; setMode cancels it before showing a new one, so hints do not queue
	 * up behind each other.
	 */
	private Toast modeToast;
	/**
	 * Current display mode; bindEntry applies it to every page it binds, so pages created after a
	 * setMode call also get it.
	 */
	private DisplayMode mode;
	ViewPager pager;
	DetailPagerAdapter adapter;

	/**
	 * The pager's pages are the Recents entries, with page position equal to list index. If
	 * reading Recents failed, it holds only the entry opened.
	 */
	List recents;
	TabItem pendingEntry;
	/**
	 * Index in recents of the entry being shown; it drives the prev/next buttons and is saved in
	 * onSaveInstanceState for restore.
	 */
	int currentIndex;

	/**
	 * Speech mode is on only when both the preference asks for it and some voice is available.
	 */
	boolean speechEnabled;
	private boolean speechAvailable;
	/**
	 * Lookup results are delivered here; showEntry also locks on it while checking for and
	 * starting a lookup.
	 */
	Handler handler = new MessageHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail);
		
		AppSettings prefs = AppSettings.getInstance();
		
		ActionBar bar = getSupportActionBar();
		bar.setDisplayShowHomeEnabled(false);
		bar.setDisplayShowTitleEnabled(false);
		
		TranslationStore wordLists = TranslationStore.getInstance();
		// A read failure leaves recents null, and recordRecent then keeps only the entry opened.
		try {
			this.recents = wordLists.getItems(ExportList.Recents);
		} catch (IOException ex) {
			this.recents = null;
		}

		TabItem initial;
		boolean noUpdate;
		// A saved index takes precedence over the intent, while Recents has entries; -1 means none
		// was saved. The index is clamped to the last entry, e.g. a saved 7 with 5 entries shows
		// index 4. noUpdate keeps the restore from reordering Recents.
		if (savedInstanceState != null && this.recents != null && !this.recents.isEmpty()
				&& (this.currentIndex = savedInstanceState.getInt("com.mibetia.dict.RECENTS_IDX", -1)) != -1) {
			
			if (this.currentIndex >= this.recents.size()) this.currentIndex = this.recents.size() - 1;
			initial = (TabItem)recents.get(this.currentIndex);
			noUpdate = true; 
						
		} else {
			int entryId = getIntent().getIntExtra("com.mibetia.dict.WORD_IDX", -1);
			int entryLang = getIntent().getIntExtra("com.mibetia.dict.WORD_LANG", -1);
			noUpdate = getIntent().getBooleanExtra("com.mibetia.dict.NO_RECENTS_UPDATE", false);
			initial = Dictionary.getItem(entryId, entryLang);
		}
		
		// Checks the entry's own language and the other one (1 - code), so for codes 0 and 1 both
		// languages are tried; either being ready enables the speaker button.
		speechAvailable = TtsManager.getInstance().isReady(initial.getCode()) || TtsManager.getInstance().isReady(1 - initial.getCode());
        this.speechEnabled = prefs.isSpeechModeOnDetail() && speechAvailable;
		recordRecent(wordLists, initial, noUpdate);
		
		this.pager = (ViewPager)findViewById(R.detail.viewPager);
		// View.post queues runnables on the UI thread in order, so InitPagerTask runs before
		// ShowFirstPageTask, both after onCreate returns.
		this.pager.post(new InitPagerTask(this));
		try {
			// Replaces the ViewPager's private scroller with a DetailScroller by reflection; any
			// failure is only logged and the pager keeps its own scroller.
			final Field scroller = ViewPager.class.getDeclaredField("mScroller");
			scroller.setAccessible(true);
			final DetailScroller pageScroller = new DetailScroller(getBaseContext());
			scroller.set(pager, pageScroller);
		} catch (NoSuchFieldException e) {
			Log.e(logTag, e.getMessage(), e);
		} catch (IllegalArgumentException e) {
			Log.e(logTag, e.getMessage(), e);
		} catch (IllegalAccessException e) {
			Log.e(logTag, e.getMessage(), e);
		}
		this.pager.setOnPageChangeListener(new PageChangeListener(this));
		this.pager.post(new ShowFirstPageTask(this));
		
		// The mode is set after the pager exists because setMode walks the pager's children.
		setMode(speechEnabled ? DisplayMode.Speech : DisplayMode.WordTap);
	}
	
	final DetailView getCurrentDetailView() {
		return this.getDetailViewAt(this.pager.getCurrentItem());
	}
	
	/**
	 * Any exception during the lookup, such as no view at that position, yields null, so callers
	 * must check for null as onStop does.
	 */
	private DetailView getDetailViewAt(int position) {
		DetailView res = null;
		try {
			res = DetailPagerAdapter.findDetailView(adapter.findViewByPosition(position));
		} catch (Exception ex) { /* NOP */ }
		return res;
	}
	
	final View getCurrentView() {
		return this.getViewAt(this.pager.getCurrentItem());
	}
	
	private View getViewAt(int position) {
		View res = null;
		try {
			res = adapter.findViewByPosition(position);
		} catch (Exception ex) { /* NOP */ }
		return res;		
	}

	
	/**
	 * Only the pages currently attached to the pager are updated here; pages bound later read
	 * this.mode in bindEntry.
	 */
	void setMode(DisplayMode mode) {
		this.mode = mode;
		for (int idx=0; idx < this.pager.getChildCount(); idx++) {
			DetailView view = (DetailView)this.pager.getChildAt(idx).findViewById(R.detail_view.detailView);
			view.setMode(mode);
		}
		
		if (this.modeToast != null) {
			this.modeToast.cancel();
		}
		
		if (mode == DisplayMode.WordTap) {
			this.modeToast = Toast.makeText(this, "You are in word-tap mode! Tap on any word you would like to see detailed!", Toast.LENGTH_LONG);
		} else if (mode == DisplayMode.Speech){
			this.modeToast = Toast.makeText(this, "You are in speech mode! Tap on any word you would like to hear pronounced!", Toast.LENGTH_LONG);
		}
		
		if (this.modeToast != null) {
			this.modeToast.show();
		}		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("com.mibetia.dict.RECENTS_IDX", currentIndex);
	}

	/**
	 * Must get a page made by createPage, since its tag has to be a PageHolder. The page's
	 * detached title bar becomes the action bar's custom view, so the toolbar buttons below live
	 * there.
	 */
	public final void showEntry(View view) {
		if (view != null) {
			View bar = ((PageHolder)view.getTag()).titleBar;
			ActionBar ab = getSupportActionBar();
	        ab.setDisplayShowCustomEnabled(true);
	        ab.setCustomView(bar);

			DetailView detail = DetailPagerAdapter.findDetailView(view);

			ScrollView sv = (ScrollView)view.findViewById(R.detail_view.scrollView);
			sv.scrollTo(0, 0);
			
			findButton(view, R.detail_view.favoritesButton).setSelected(detail.isFavorite());

			
			// Locks on handler so checking for a pending query and setting pendingEntry happen
			// together with respect to result delivery; a lookup starts only when none is pending
			// for this page.
			synchronized (handler) {
				if (detail.getPendingQuery() == null) {
					this.pendingEntry = detail.getItem();
					
					getProgressBar(view).setVisibility(View.VISIBLE);
					Dictionary.getInstance().lookupAsync(TextUtil.toQuery(pendingEntry.getTitle()), pendingEntry.getCode(), handler);	
				}
			}
			
			// Buttons follow currentIndex; e.g. index 0 of 3 entries disables prev and enables
			// next, index 2 of 3 disables next.
			findButton(view, R.detail_view.prevButton).setEnabled(currentIndex > 0);
			findButton(view, R.detail_view.nextButton).setEnabled(currentIndex < recents.size() - 1);

			updateZoomButtons(view);
						
			findButton(view, R.detail_view.tapButton).setSelected(!speechEnabled);			
			findButton(view, R.detail_view.speakerButton).setSelected(speechEnabled);
			findButton(view, R.detail_view.speakerButton).setEnabled(speechAvailable);			
			
			refreshAd();
		}
    }

    /**
     * Unless noUpdate is set, the entry is removed and added again, and currentIndex becomes the
     * last position. With noUpdate, an entry already present keeps its index (e.g. found at 2
     * stays 2). An absent entry is added either way. Without Recents, the entry is the only page.
     */
    final void recordRecent(TranslationStore wordLists, TabItem initial, boolean noUpdate) {
		if (this.recents != null) {
			
			this.currentIndex = recents.indexOf(initial);			
			if (this.currentIndex >= 0 && !noUpdate) {
				wordLists.removeItem(ExportList.Recents, initial);
			}

			boolean added = false;
			if (currentIndex < 0 || !noUpdate) {
				wordLists.addItem(ExportList.Recents, initial);
				added = true;
			}
			
			try {
				// Re-reads Recents so the list matches the store after the removal and addition;
				// on a read failure the earlier list and the index found before are kept.
				recents = wordLists.getItems(ExportList.Recents);
				if (!noUpdate || added) {
					currentIndex = recents.size() - 1;
				}
			} catch (IOException e) {
				Log.e(logTag, "Error while reading recents", e);
			}
		} else {
			this.recents = Collections.singletonList(initial);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registers this activity with StaticContextApplication while visible; onStop clears it
		// again.
		StaticContextApplication.setActivity(this);
	}
	
	@Override
	protected void onPause() {
		// Stops any speech in progress when the activity leaves the foreground.
		TtsManager.getInstance().stop();
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		// Cancels the lookup for the current entry's language and stores the zoom mode, so the
		// next opening starts with the same zoom.
		DetailView detail = getCurrentDetailView();
		if (detail != null && detail.getItem() != null) {
			Dictionary.getInstance().cancelLookup(detail.getItem().getCode());
		}		
		StaticContextApplication.clearActivity(this);
		AppSettings.getInstance().setZoomModeOnDetail(ZoomController.getZoomMode());
		super.onStop();
	}
	
	/**
	 * Each page holds its own zoom buttons, so this is called for every page created and for each
	 * page shown.
	 */
	static void updateZoomButtons(View pageView) {
		findButton(pageView, R.detail_view.zoomInButton).setEnabled(ZoomController.canZoomIn());
		findButton(pageView, R.detail_view.zoomOutButton).setEnabled(ZoomController.canZoomOut());
	}


	@Override
	public final View createPage(int position) {
		LayoutInflater inflater = LayoutInflater.from(this);
		AppSettings prefs = AppSettings.getInstance();
		
		// The page is inflated without a parent; the pager adapter attaches it.
		View detail = inflater.inflate(R.layout.detail_view, null, false);
		
		PageHolder holder = new PageHolder();
		detail.setTag(holder);
		
		View titleBar = detail.findViewById(R.detail_view.titleBar);
		((ViewGroup)titleBar.getParent()).removeView(titleBar);
		titleBar.setBackgroundResource(0);		
		holder.titleBar = titleBar;

		View divider = titleBar.findViewById(R.detail_view.dividerView);
		((ViewGroup)divider.getParent()).removeView(divider);		
	        
		findButton(detail, R.detail_view.favoritesButton).setOnClickListener(new FavoriteClickListener(this));
		
		findButton(detail, R.detail_view.zoomInButton).setOnClickListener(new ZoomInClickListener(this));
		findButton(detail, R.detail_view.zoomOutButton).setOnClickListener(new ZoomOutClickListener(this));
		updateZoomButtons(detail);		
		
		findButton(detail, R.detail_view.prevButton).setOnClickListener(new PrevClickListener(this));
		findButton(detail, R.detail_view.nextButton).setOnClickListener(new NextClickListener(this));
		final ImageButton tapButton = findButton(detail, R.detail_view.tapButton);
		final ImageButton speakerButton = findButton(detail, R.detail_view.speakerButton);
		tapButton.setOnClickListener(new TapClickListener(this, tapButton, speakerButton, prefs));		
		speakerButton.setOnClickListener(new SpeakerClickListener(this, speakerButton, tapButton, prefs));
		// On that platform the tap and speaker buttons and their divider are hidden; INVISIBLE
		// keeps their space in the layout.
		if (AppSettings.isBb()) {
    		findButton(detail, R.detail_view.tapButton).setVisibility(View.INVISIBLE);
    		findButton(detail, R.detail_view.speakerButton).setVisibility(View.INVISIBLE);
    		findViewInRow(detail, R.detail_view.vertDivider).setVisibility(View.INVISIBLE);    		
		} else {
			findButton(detail, R.detail_view.tapButton).setSelected(!speechEnabled);
			findButton(detail, R.detail_view.speakerButton).setSelected(speechEnabled);
			findButton(detail, R.detail_view.speakerButton).setEnabled(speechAvailable);
		}
        
        DetailView detailView = (DetailView)detail.findViewById(R.detail_view.detailView);
        TabItem item = (TabItem)recents.get(position);
        this.bindEntry(item, detailView);
        
        return detail;
	}

	@Override
	public final void bindPage(DetailView view, int position) {
		TabItem item = (TabItem)recents.get(position);
		bindEntry(item, view);
	}

	/**
	 * With a null view the currently shown detail view is used, and nothing happens if there is
	 * none. The item is set last, after listener, favorite flag, mode and bound state.
	 */
	private void bindEntry(TabItem item, DetailView view) {
		TranslationStore store = TranslationStore.getInstance();
		
		DetailView detail = view == null ? getCurrentDetailView() : view;
		if (detail != null) {
			
			AppSettings prefs = AppSettings.getInstance();
			
			detail.setWordListener(new SpeechOrTapListener(this, detail, prefs));
			
			try {
				// A failed Favorites read shows the entry as not a favorite rather than failing
				// the bind.
				List favorites = store.getItems(ExportList.Favorites);
				detail.setFavorite(favorites.contains(item));
			} catch (IOException e) {
				detail.setFavorite(false);
			}
			
			detail.setMode(this.mode);
			detail.setBound(true);
			detail.setItem(item);
		}
	}
		
	@Override
	public final int getPageCount() {
		// Non-null once onCreate has run, since recordRecent falls back to a one-entry list when
		// Recents could not be read.
		return this.recents.size();
	}
	
	private static ImageButton findButton(View item, int id) {
		return (ImageButton)findViewInRow(item, id);
	}
	
	static ProgressBar getProgressBar(View item) {
		return (ProgressBar)findViewInRow(item, R.detail_view.phraseProgress);
	}
	
	/**
	 * Works only on views whose tag is a PageHolder, i.e. pages from createPage.
	 */
	private static View findViewInRow(View item, int id) {
		PageHolder holder = (PageHolder)item.getTag();
		return holder.titleBar.findViewById(id);
	}
}
