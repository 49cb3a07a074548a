/*
 * Main dictionary screen: a sliding menu of tabs driven by TabAdapter, and a word list backed by
 * WordListAdapter over the current DataSource, with a search field in the action bar. onCreate
 * wires the views and listeners and, in the unpaid build, may show a full-version or buy prompt.
 * onCreateOptionsMenu builds the search action view and registers the activity with
 * SourceRegistry.searchChanged. showSection switches the list's source and swaps the action bar's
 * search view when a tab is chosen. When showSection runs before the menu exists, it stores the
 * source and sets pendingSectionUpdate, and onCreateOptionsMenu replays it. onPause stops shared
 * singletons only when finishing, and onDestroy removes the observers.
 */
package com.mibetia.dict;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.ActionBarSherlock.OnCreateOptionsMenuListener;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.mibetia.dict.data.Dictionary;
import com.mibetia.dict.model.EntrySource;
import com.mibetia.dict.model.TabItem;
import com.mibetia.dict.detail.DetailActivity;
import com.mibetia.dict.license.LicenseManager;
import com.mibetia.dict.gerhun.free.R;
import com.mibetia.dict.gtrans.TranslateActivity;
import com.mibetia.dict.info.Info;
import com.mibetia.dict.list.DataSource;
import com.mibetia.dict.list.SourceRegistry;
import com.mibetia.dict.settings.SettingsActivity;
import com.mibetia.dict.util.AppHelper;
import com.mibetia.dict.util.DisplayUtils;
import com.mibetia.dict.wiki.WikiPageActivity;
import com.mibetia.dict.wordlists.TranslationStore;
import com.mibetia.dict.wordlists.WordImporter;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ReferenceActivity extends AdHandlerActivity implements OnCreateOptionsMenuListener, TabSelectionListener,
		Observer {

	public static final int TTS_DATA_CHECK = 635357687;

	static final int VOICE_RECOGNITION_REQUEST_CODE = 789045123;

	/**
	 * Request code for the settings screen; onActivityResult checks two result codes against it.
	 */
	public static final int SHOW_PREFS = 504341390;
	
	private WordListAdapter referenceAdapter;

	private ListView referenceList;

	private ListView tabList;

	/**
	 * Action view of the quickSearch menu item; it stays null until onCreateOptionsMenu runs, and
	 * showSection uses that to tell the menu is not built yet.
	 */
	private View actionView;

	EditText quickSearchInput;

	SlidingMenu slidingMenu;

	private TextView fromLangText;

	private TextView toLangText;

	private LinearLayout langChangeBar;

	/**
	 * Set when showSection ran before the menu existed; onCreateOptionsMenu then posts
	 * PendingSectionRunnable to show currentPage.
	 */
	boolean pendingSectionUpdate;

	/**
	 * The intent last handed to tabController.loadFromIntent, so onResume loads tabs from an
	 * intent only once.
	 */
	private Intent lastIntent;

	ProgressDialog progressDialog;

	TabAdapter tabController;

	/**
	 * Keeps the word import to one start per activity instance.
	 */
	boolean importStarted;

	/**
	 * Source shown in the list; its scroll position is saved on stop and before switching, and
	 * restored by showSection.
	 */
	DataSource currentPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the dialogs below, which build on
		// StaticContextApplication.getActivityContext().
		StaticContextApplication.setActivity(this);
		setContentView(R.layout.newmain);
		progressDialog = new ProgressDialog(this);
		referenceList = (ListView) findViewById(R.main.referenceList);

		tabList = (ListView) findViewById(R.main.tabList);

		View tabListHeader = getLayoutInflater().inflate(R.layout.tablist_header, null);
		tabList.addHeaderView(tabListHeader);


		slidingMenu = (SlidingMenu) findViewById(R.id.slidingmenulayout);
		tabController = new TabAdapter(tabList, this, slidingMenu);

		referenceList.setOnItemClickListener(new ReferenceItemClickListener(this));

		ImageButton langFlipIcon = (ImageButton) findViewById(R.langChangeBar.langChangeIcon);
		langFlipIcon.setOnClickListener(new LangChangeClickListener(this));
		fromLangText = (TextView) findViewById(R.langChangeBar.fromLangText);
		toLangText = (TextView) findViewById(R.langChangeBar.toLangText);
		langChangeBar = (LinearLayout) findViewById(R.main.langChangeBar);

		AppSettings.getInstance();
		// Runs only when none of these build flags is set, that is, in the unpaid build.
		if (!AppSettings.isAmazon() && !AppSettings.isNook() && !AppSettings.isMobiroo() && !AppSettings.isPayed()) {
			String fullPackage = getPackageName();
			// Removes the five-character ".free" suffix, so "a.b.free" becomes "a.b", the package
			// of the full version's screen.
			if (fullPackage.endsWith(".free")) {
				fullPackage = fullPackage.substring(0, fullPackage.length() - 5);
			}
			final Intent fullVersionIntent = new Intent(Intent.ACTION_MAIN);
			fullVersionIntent.setClassName(fullPackage, "com.mibetia.dict.ReferenceActivity");
			// If the full version's activity resolves, the user must choose to start it, keep this
			// one, or uninstall this one.
			if (getPackageManager().queryIntentActivities(fullVersionIntent, 0).size() > 0) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(StaticContextApplication.getActivityContext());
				builder.setMessage(
						"You have the FULL version of the dictionary installed, but still using the FREE version. Choose what you would like to do!")
						.setCancelable(false)
						.setPositiveButton("Start the FULL version", new StartFullVersionClickListener(this, fullVersionIntent))
						.setNeutralButton("Just leave me with this!", new KeepFreeVersionClickListener(this))
						.setNegativeButton("Uninstall FREE version!", new UninstallFreeVersionClickListener(this));
				final AlertDialog alert = builder.create();
				alert.show();
			} else {
				AppSettings settings = AppSettings.getInstance();
				int convertCounter = settings.getFreePopupCounter();
				// The buy prompt shows when the stored counter is 0. The counter then goes 1 to 5,
				// and at 5 it is set to -1 so the increment stores 0. The prompt therefore appears
				// on every sixth launch without the full version.
				if (convertCounter == 0) {
					final AlertDialog.Builder builder = new AlertDialog.Builder(StaticContextApplication.getActivityContext());
					builder.setMessage(
							"You are using the FREE version of the application which displays ADs. To disable ads and to support development, please buy the FULL version, by either pressing the 'Take me there!' button or from the Info screen. Thank you!")
							.setCancelable(false)
							.setPositiveButton(R.string.buy_take_me_there, new BuyFullVersionClickListener(this))
							.setNegativeButton(R.string.buy_not_this_time, new DeclineBuyClickListener(this));
					final AlertDialog alert = builder.create();
					alert.show();
				} else if (convertCounter == 5) {
					convertCounter = -1;
				}
				convertCounter++;
				settings.setFreePopupCounter(convertCounter);
			}
		}
	}

	@Override
	protected void onStart() {
		Log.d("!!!!!START!!!!!", "onstart start time:" + System.currentTimeMillis());
		super.onStart();
		if (AppSettings.getInstance().isTranslateClipboard() ) {
			AppHelper.showNotification();
		}
		LicenseManager.start(this);
		
		AppSettings.getInstance();
		// The rate prompt needs all three flags unset and appLaunched to return true; the store
		// flag then picks which store link prefix it uses.
		if( !( AppSettings.isNook() || AppSettings.isMobiroo() || AppSettings.isBb() )&&  com.zemariamm.appirater.Appirater.appLaunched(this) ){
			if ( AppSettings.isAmazon() ) 
				com.zemariamm.appirater.Appirater.showRateDialog(this, null,"http://www.amazon.com/gp/mas/dl/android?p=");
			else
				com.zemariamm.appirater.Appirater.showRateDialog(this, null,"market://details?id=");
				
		}
		// quickSearchInput is set in onCreateOptionsMenu, so this passes whatever that call has
		// set so far.
		DisplayUtils.prepareSearchInput(this, quickSearchInput);
		Log.d("!!!!!START!!!!!", "onstart end time:" + System.currentTimeMillis());
	}
	
	@Override
	protected void onStop(){
		if( currentPage!=null ){
			// Saves the scroll position, which showSection later restores with
			// setSelectionFromTop.
			currentPage.setTabPos( referenceList.getFirstVisiblePosition());
		}
		super.onStop();
	}

	@Override
	protected void onResume() {
		Log.d("!!!!!START!!!!!", "onresume start time:" + System.currentTimeMillis());
		super.onResume();
		if (tabController != null) {
			final Intent currentIntent = getIntent();
			// Tabs load from the intent only when it differs from the one last loaded; reload runs
			// on every resume.
			if( !currentIntent.equals( lastIntent ) ){
				lastIntent = currentIntent;
				tabController.loadFromIntent( getIntent() );
			}	
			tabController.reload();
		}
		AppSettings settings = AppSettings.getInstance();

		// The import starts once per instance, only in the paid build with the other flags unset
		// and while the filter import is not yet marked checked; the progress dialog cannot be
		// cancelled.
		if (!importStarted && AppSettings.isPayed() && !AppSettings.isAmazon()
				&& !AppSettings.isNook() && !AppSettings.isMobiroo()
				&& !AppSettings.isBb() && !settings.isFilterImportChecked() ) {
			importStarted = true;
			WordImporter importer = new WordImporter(
					this, new WordImportListener(this));
			
			importer.execute();
			progressDialog.setMessage(getString(R.string.import_in_progress));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		Log.d("!!!!!START!!!!!", "onresume start time:" + System.currentTimeMillis());

	}

	@Override
	protected void onPause() {
		if (tabController != null) {
			tabController.releaseSelected();
		}
		// Shared singletons stop only when the activity is finishing, not on an ordinary pause.
		if ( isFinishing() ) {
			TranslationStore.getInstance().stop();
			Dictionary.getInstance().shutdown();
			TtsManager.getInstance().shutdown();
			StaticContextApplication.clearActivity( this );
			
			LicenseManager.stop();
			SourceRegistry.getInstance().clearSources();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Removes this activity and its adapters as observers so the static Observables stop
		// holding them, also when a configuration change destroys the screen without finishing it.
		SourceRegistry.searchChanged.deleteObserver(this);
		SourceRegistry.dataChanged.deleteObserver(tabController);
		SourceRegistry.listChanged.deleteObserver(referenceAdapter);
		SourceRegistry.editModeToggled.deleteObserver(referenceAdapter);
		SourceRegistry.selectAllChanged.deleteObserver(referenceAdapter);
		SourceRegistry.deleteRequested.deleteObserver(referenceAdapter);
		super.onDestroy();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getSupportMenuInflater().inflate(R.menu.menu, menu);
		MenuItem searchItem = menu.findItem(R.id.quickSearch);
		AppSettings.getInstance();
		actionView = searchItem.getActionView();
		quickSearchInput = (EditText) actionView.findViewById(R.bar0.EditText);

		quickSearchInput.setOnTouchListener(new SearchInputTouchListener(this));

		quickSearchInput.setOnFocusChangeListener(new SearchInputFocusListener(this));

		SourceRegistry.getInstance().attachTo( quickSearchInput );
		// java.util.Observable.addObserver ignores an observer it already holds, so building the
		// menu again does not duplicate updates.
		SourceRegistry.searchChanged.addObserver(this);

		ImageButton voiceButton = (ImageButton) actionView.findViewById(R.bar0.ImageButtonVoiceInput);
		// The voice button is hidden under this flag or when no activity handles speech
		// recognition; the TTS data check runs only when the flag is unset.
		if (AppSettings.isBb() ) {
			voiceButton.setVisibility(View.GONE);
		} else {
			TtsManager.getInstance().checkTtsData(this);
			PackageManager pm = getPackageManager();
			Intent recognizeIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			List<ResolveInfo> activities = pm.queryIntentActivities(recognizeIntent, 0);
			if (activities.size() != 0) {
				voiceButton.setOnClickListener(new VoiceInputListener(this, recognizeIntent));
			} else {
				voiceButton.setVisibility(View.GONE);
			}
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		if ( pendingSectionUpdate ) {
			// post defers the pending section to the UI queue, so it runs after this method
			// returns and actionView is set.
			actionView.post(new PendingSectionRunnable(this));
		}
		return true;
	}

	/**
	 * Home toggles the sliding menu. Items that open a screen hide the keyboard first, and only
	 * settings is started for a result, with SHOW_PREFS. Unknown items return true without doing
	 * anything.
	 */
	public boolean onOptionsItemSelected(final MenuItem item) {
		Intent startIntent = null;
		int requestCode = -1;
		switch (item.getItemId()) {
		case android.R.id.home:
			if (slidingMenu.isMenuShowing()) {
				slidingMenu.showContent();
			} else {
				slidingMenu.showMenu();
			}
			break;
		case R.id.smSettings:
			startIntent = new Intent(this, SettingsActivity.class);
			requestCode = SHOW_PREFS;
			break;
		case R.id.info:
			startIntent = new Intent(this, Info.class);
			break;
		case R.id.googleTranslate:
			startIntent = new Intent(this, TranslateActivity.class);
			break;
		default:
			// do nothing
			return true;
		}
		if (startIntent != null) {
			DisplayUtils.hideKeyboard(this, referenceList, quickSearchInput);
			if (requestCode == -1) {
				startActivity(startIntent);
			} else {
				startActivityForResult(startIntent, requestCode);
			}
		}
		return true;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For this settings result, the app relaunches its launcher intent with CLEAR_TOP and then
		// kills its own process. A result of 47525414 opens the sliding menu instead.
		if (requestCode == SHOW_PREFS && resultCode == 38290432) {
			Intent restartIntent = getBaseContext().getPackageManager().getLaunchIntentForPackage(
					getBaseContext().getPackageName());
			restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(restartIntent);
			android.os.Process.killProcess(android.os.Process.myPid());
		} else if ( requestCode == SHOW_PREFS && resultCode == 47525414 ) {
			slidingMenu.showMenu();
		} else if (requestCode == TTS_DATA_CHECK) {
			// The TTS check result is forwarded only while the activity is not finishing.
			if (!isFinishing()) {
				TtsManager.getInstance().onTtsCheckResult(this, resultCode, data);
			}
		} else if (requestCode == VOICE_RECOGNITION_REQUEST_CODE && data != null) {
			ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			if (matches.size() > 0) {
				// Takes the first recognition match as the search text.
				quickSearchInput.setText(matches.get(0));
			}
		}
	}
	
	/**
	 * Shows a tab's source in the word list. It saves the old page's scroll position and picks
	 * each page's title bar, falling back to actionView. If the title bar changes, it swaps the
	 * new bar into the old one's parent at the same index. The language bar shows only when the
	 * source's language resource is not -1, and the source's saved scroll position is restored
	 * last.
	 */
	@Override
	public final void showSection(DataSource source ) {
		// Before the menu exists, the source waits for onCreateOptionsMenu.
		if( actionView == null ) { // not created yet!
			currentPage = source;
			pendingSectionUpdate = true;
			return;
		}

		View currentSearchView = null;
		if ( currentPage != null) {
			currentPage.setTabPos( referenceList.getFirstVisiblePosition() );
			currentSearchView = currentPage.getTitleBar();
		}
		if (currentSearchView == null)
			currentSearchView = actionView;
		View newSearchView = source.getTitleBar();
		if (newSearchView == null) {
			newSearchView = actionView;
		}

		currentPage = source;
		// The adapter is created once and then only re-pointed at each new source.
		if( referenceAdapter == null ){
			referenceAdapter = new WordListAdapter( source );
			referenceList.setAdapter( referenceAdapter );
		}else{
			referenceAdapter.setSource( source );
		}

		if (currentSearchView != newSearchView) {
			ViewGroup actionsView = ((ViewGroup) currentSearchView.getParent());
			int viewGroupInsertIndex = actionsView.indexOfChild(currentSearchView);
			actionsView.removeView(currentSearchView);

			// A View can have only one parent, so the new bar is first detached from wherever it
			// sits; addView would throw otherwise.
			if (newSearchView.getParent() != null) {
				((ViewGroup) newSearchView.getParent()).removeView(newSearchView);
			}
			actionsView.addView(newSearchView, viewGroupInsertIndex);
		}
		if ( currentPage.getSourceLanguageRes()  != -1 ) {
			langChangeBar.setVisibility(View.VISIBLE);
			fromLangText.setText(currentPage.getSourceLanguageRes() );
			toLangText.setText(currentPage.getTargetLanguageRes() );
		} else {
			langChangeBar.setVisibility(View.GONE);
		}
		referenceList.setSelectionFromTop(source.getTabPos(), 0);
	}

	@Override
	public final void openWikiPage(final TabItem entry) {
		// runOnUiThread runs startWikiPage at once on the UI thread, or posts it there from any
		// other thread.
		runOnUiThread(new WikiPageRunnable(this, entry));
	}

	void startWikiPage(final TabItem entry) {
		Intent wikiIntent = new Intent(this, WikiPageActivity.class);
		wikiIntent.putExtra("WikiPageActivity::INTENT_URL", entry.getUrl());
		wikiIntent.putExtra("WikiPageActivity::INTENT_TITLE", entry.getTitle());
		startActivity(wikiIntent);
	}

	@Override
	public final void hideKeyboard() {
		DisplayUtils.hideKeyboard(this, referenceList, quickSearchInput);
	}

	/**
	 * Code -874 starts tab loading, and -876, -875 and -1 are ignored. A detail screen opens only
	 * for codes 0 and above from the dictionary source, with the code sent as WORD_LANG and the
	 * inverted updateRecents flag as NO_RECENTS_UPDATE.
	 */
	public final void openEntry(final TabItem selectedItem, final boolean updateRecents) {
		if (selectedItem.getCode() == -874) {
			tabController.startLoading();
			return;
		}
		switch (selectedItem.getCode()) {
		case -876:
		case -875:
		case -1:
			return;
		}
		if (selectedItem.getCode() >= 0 && selectedItem.getSource() == EntrySource.SourceDictionary) {
			Intent detailIntent = new Intent(ReferenceActivity.this, DetailActivity.class);
			detailIntent.putExtra("com.mibetia.dict.WORD_IDX", selectedItem.getIndex() );
			detailIntent.putExtra("com.mibetia.dict.WORD_LANG", selectedItem.getCode() );
			detailIntent.putExtra("com.mibetia.dict.NO_RECENTS_UPDATE", !updateRecents );
			startActivity(detailIntent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, final KeyEvent event) {
		// Back first collapses an open tab and consumes the key; the repeat count of 0 means a
		// held key does not trigger it again.
		if ( keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (tabController != null && tabController.collapseIfOpen() ) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void update(Observable o, Object arg) {
		if( o == SourceRegistry.searchChanged ){
			// searchChanged sends an Integer list position, which is scrolled to the top.
			referenceList.setSelectionFromTop( (Integer) arg , 0);
		}
	}
}
