package com.mibetia.dict;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibetia.dict.model.TabItem;
import com.mibetia.dict.list.DataSource;
import com.mibetia.dict.list.SourceRegistry;
import com.mibetia.dict.gerhun.free.R;
import com.mibetia.dict.util.DisplayUtils;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.OnSlideListener;

import java.util.Observable;
import java.util.Observer;

/**
 * This class is responsible for handling tab layouts and related things.
 * <p/>
 * It uses a ListView internally to show the tabs, and slides this ListView.
 */
public class TabAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, DatabaseListener, OnSlideListener, Observer {

    private static final String logTag = TabAdapter.class.getName();

    private ListView listView;
    private LinearLayout.LayoutParams layoutParams;
    /**
     * This stays null until a source is first selected. While it is null, reload() starts loading
     * the database.
     */
    private DataSource selectedTab;
    private TabSelectionListener listener;
    /**
     * This guards startLoading() against starting a second database check before the first one
     * ends.
     */
    private boolean loading;

    /**
     * Background resource of a tab, resolved from the current theme.
     */
    private int tabBackgroundRes;

    /**
     * If there is any intent data, when launched by activity, it will be stored here.
     */
    private IntentData pendingIntent;

    /**
     * Used for animating the tabs on the screen.
     */
    SlidingMenu slidingMenu;
    /**
     * This decides which list backs the adapter. It changes only in onSlideStateChanged on state 0.
     */
    private boolean menuOpen;
    private int headerHeight; // used to shift it up, to hide it behind the action bar

    /**
     * Save a reference to this listener, so we can reuse it later, instead of creating a new one.
     */
    private CompoundButton.OnCheckedChangeListener checkListener = new EnableTabsCheckListener(this);

    /**
     * Create an adapter, that will create a set of TabItems to the given ListView. The menu will change the adapter's selection
     * status.
     */
    public TabAdapter(ListView listView, TabSelectionListener listener, SlidingMenu slidingMenu) {
        this.listView = listView;
        this.listener = listener;
        this.slidingMenu = slidingMenu;
        this.menuOpen = false; // default

        // menuOpen is already set, because setting the adapter may call getCount() right away.
        listView.setOnItemClickListener(this);
        listView.setAdapter(this);

        slidingMenu.setOnSlideListener(this);

        final TypedValue value = new TypedValue();
        listView.getContext().getTheme().resolveAttribute(R.attr.sourceTab, value, true);
        TypedArray a = listView.getContext().getTheme().obtainStyledAttributes(value.resourceId, new int[]{android.R.attr.background});
        // The value is -1 when the theme's tab style defines no background.
        tabBackgroundRes = a.getResourceId(0, -1);
        a.recycle();

        // Measure how much space is taken up by the header on top of the listView. This is needed to move up the listView
        // and hide the header.
        headerHeight = listView.getContext().getResources().getDimensionPixelSize(R.dimen.tabbar_title_height);

        // plus some extra space
        headerHeight += DisplayUtils.dpToPx(30, listView.getContext());

        // get layout params for self, and modify margins as needed to hide the header
        layoutParams = (LinearLayout.LayoutParams) listView.getLayoutParams();
        // A negative top margin equal to headerHeight pulls the list up so its header stays
        // hidden. For example, a 48px title plus 30dp converted to 45px gives headerHeight 93 and
        // a top margin of -93. onSlideStateChanged restores this margin when the menu closes and
        // sets it to 0 while the menu moves.
        layoutParams.setMargins(layoutParams.leftMargin, -headerHeight, layoutParams.rightMargin, layoutParams.bottomMargin);

        // register the on/off toggle button
        AppSettings pm = AppSettings.getInstance();
        CheckBox onoff = (CheckBox) listView.findViewById(R.tabHeader.enabledCheck);
        onoff.setChecked(pm.isTabsEnabled());
        onoff.setOnCheckedChangeListener(new EnableTabsChangeListener(this, pm));
        // The separator width is passed only while tabs are enabled, otherwise 0.
        // applyTabsEnabled() repeats this when the setting changes.
        slidingMenu.setVisibleMenuWidth(pm.isTabsEnabled() ? slidingMenu.getContext().getResources().getDimensionPixelOffset(R.dimen.tabbar_separator_width) : 0);

        // observe the sources to update their badge texts
        SourceRegistry.dataChanged.addObserver(this);

        // On first run, the tab panel is shown after 1.5 seconds. The new search options dialog is
        // shown only once sources are configured, so the two never appear together.
        if (!pm.isDataSourcesConfigured()) {
            // if no search modes configured, show the tab panel for the user
            listView.postDelayed(new MenuOpenRunnable(this, slidingMenu), 1500);
        } else if (pm.isSearchOptionOutdated()) {
            // show information about new search options
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(listView.getContext());
            alertDialogBuilder.setTitle(R.string.title_new_search_options).setMessage(R.string.text_new_search_options).setPositiveButton(R.string.button_configure, new SearchOptionsConfigureListener(this, slidingMenu, pm)).setNegativeButton(R.string.button_dont_care, new SearchOptionsSkipListener(this, pm)).setOnCancelListener(new SearchOptionsCancelListener(this, pm)).setCancelable(true);
            alertDialogBuilder.show();
        }
    }

    /**
     * Refreshes the tabs after they were turned on or off.
     */
    void applyTabsEnabled(boolean enabled) {
        // getView() re-reads isTabsEnabled(), so refreshing the data set is enough to redraw the
        // tabs.
        notifyDataSetChanged();
        slidingMenu.a(true);
        slidingMenu.setVisibleMenuWidth(enabled ? slidingMenu.getContext().getResources().getDimensionPixelOffset(R.dimen.tabbar_separator_width) : 0);
        slidingMenu.post(new TabsToggledRunnable(this));
    }

    /**
     * The count depends on menuOpen: all sources while open, visible sources while closed.
     * getItem() follows the same rule so that positions agree.
     */
    @Override
    public int getCount() {
        if (menuOpen) {
            return SourceRegistry.getInstance().getAllCount();
        } else {
            return SourceRegistry.getInstance().getVisibleCount();
        }
    }

    @Override
    public Object getItem(int position) {
        if (menuOpen) {
            return SourceRegistry.getInstance().getAllSource(position);
        } else {
            return SourceRegistry.getInstance().getVisibleSource(position);
        }
    }

    /**
     * The id is the position, so ids refer to different sources once the list switches between all
     * and visible sources.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 0. Create View
        TabViewHolder holder;
        // A holder is created once per inflated view and kept as its tag, so recycled views skip
        // the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sourcetab, null);

            holder = new TabViewHolder(this); // prepare an item holder
            holder.badgeText = (AutoResizeTextView) convertView.findViewById(R.sourcetab.badgeText);

            // set default text size of badgeText element
            float textSize = parent.getResources().getDimensionPixelSize(R.dimen.tabbar_text_size);
            holder.badgeText.setMaxTextSize(textSize);
            // The badge text may shrink to 7dp below the configured size. For example, a 40px
            // maximum with 7dp converting to 14px gives a 26px minimum.
            holder.badgeText.setMinTextSize(textSize - DisplayUtils.dpToPx(7, parent.getContext()));

            holder.flagImage = (ImageView) convertView.findViewById(R.sourcetab.flagImage);
            holder.icon = (ImageView) convertView.findViewById(R.sourcetab.icon);
            holder.detailedText = (TextView) convertView.findViewById(R.sourcetab.detailedText);
            holder.enabledCheck = (CheckBox) convertView.findViewById(R.sourcetab.enabledCheck);
            holder.tabBg = (RelativeLayout) convertView.findViewById(R.sourcetab.tabBg);
            convertView.setTag(holder);
        } else {
            holder = (TabViewHolder) convertView.getTag();
        }

        // 1. Fill Data
        boolean tabs = AppSettings.getInstance().isTabsEnabled();

        DataSource item = (DataSource) getItem(position);
        holder.source = item; // used for updating that particular source title
        holder.flagImage.setImageResource(item.getFlagIcon());
        holder.icon.setImageResource(item.getIconResId());
        holder.badgeText.setText(item.getCountText());
        holder.detailedText.setText(item.getDescription());
        holder.enabledCheck.setVisibility(tabs ? View.VISIBLE : View.INVISIBLE);
        holder.badgeText.setVisibility(tabs ? View.VISIBLE : View.INVISIBLE);

        // set background that has transparency
        if (tabs && holder.tabBg.getBackground() == null) {
            // The background is changed only when its presence disagrees with the tabs setting, so
            // recycled views that already match are left alone.
            holder.tabBg.setBackgroundResource(tabBackgroundRes);
        } else if (!tabs && holder.tabBg.getBackground() != null) {
            holder.tabBg.setBackgroundResource(0);
        }

        // fill the enabled checkbox on the menu
        holder.enabledCheck.setTag(item);
        holder.enabledCheck.setOnCheckedChangeListener(null); // avoid listener triggering
        holder.enabledCheck.setChecked(item.isTabEnabled());
        // The shared listener is reattached only after setChecked, so it reacts to user changes
        // alone. The tag set above tells it which source the box belongs to.
        holder.enabledCheck.setOnCheckedChangeListener(checkListener);

        return convertView;
    }

    /**
     * Called, when any source has changed.
     */
    @Override
    public void update(Observable observable, Object data) {
        // Only changes from SourceRegistry.dataChanged are handled. data is the changed source and
        // is compared with the source stored in each row holder.
        if (observable == SourceRegistry.dataChanged) {
            // Update the badge text of the changed source on screen
            int i = 0;
            // Only rows currently laid out are checked. Other rows get the new badge text from
            // getView() when they are bound.
            int count = listView.getChildCount();
            while (i < count) {
                Object obj = listView.getChildAt(i).getTag();
                if (obj instanceof TabViewHolder) {
                    TabViewHolder holder = (TabViewHolder) obj;
                    if (data.equals(holder.source)) {
                        // this item has to be updated. Update the text, and exit
                        holder.badgeText.setText(holder.source.getCountText());
                        // The loop stops at the first matching row.
                        return;
                    }
                }
                i++;
            }
        }
    }

    /**
     * This method is called, when an element of the ListView, that holds all the Sources gets clicked. The listener is informed about the newly selected source.
     * <p/>
     * Furthermore if the menuOpen is true, the menu is closed.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        DataSource oldSource = selectedTab;

        // The incoming position counts header rows. After this line it indexes the adapter's
        // sources.
        position -= listView.getHeaderViewsCount();
        // The range check uses the visible count and applies only while the menu is closed. While
        // it is open, no range check is made here.
        if ((position < 0 || position >= SourceRegistry.getInstance().getVisibleCount()) && !menuOpen) {
            // exit if in closed mode, and clicking outside of the sources
            Log.d(logTag, "onItemClick called with wrong position: " + position);
            return;
        }

        if (menuOpen) {
            // clicked the option, and holder stores the checkBox
            TabViewHolder viewHolder = (TabViewHolder) view.getTag();
            if (viewHolder == null) {
                return;
            }

            if (AppSettings.getInstance().isTabsEnabled()) {
                // if tabs are enabled, and then one is selected from the view, we can turn it on.
                viewHolder.enabledCheck.setChecked(true);

                // refresh the filtered sourcelist to also reflect the possibly changed state of items
                SourceRegistry.getInstance().refreshVisible();
            }

            slidingMenu.showContent();

            // get the source directly from all sources
            selectedTab = SourceRegistry.getInstance().getAllSource(position);
        } else {
            // user selects one from the main panel
            selectedTab = SourceRegistry.getInstance().getVisibleSource(position);
        }

        // select it
        if (selectedTab != oldSource) {
            // The new source is activated before the old one is deactivated. Listeners are told
            // only when the selection actually changes, so clicking the selected source again does
            // none of this.
            selectedTab.onActivated();
            if (oldSource != null) {
                oldSource.onDeactivated();
            }
            if (listener != null) {
                listener.showSection(selectedTab);
            }
            DataSource.notifySelectionChanged();
        }

        // save the currently selected source's position in the filtered list
        int visiblePosition = SourceRegistry.getInstance().indexOfVisible(selectedTab);
        // A negative result means the source is not in the visible list, and the last used tab is
        // then left as it was.
        if (visiblePosition >= 0) {
            AppSettings.getInstance().setLastUsedTab(visiblePosition);
        }
    }

    /**
     * Reload the content of the search grid. If a tab was already selected, use it. Otherwise start loading the database.
     */
    public final void reload() {
        // A non-null selectedTab means sources are already loaded, so only the view is refreshed
        // here. Otherwise, any pending intent waits for onDatabaseReady().
        if (selectedTab != null) {
            // just a reload
            selectedTab.onActivated(); // refresh selected tab
            DataSource.notifySelectionChanged();
            notifyDataSetChanged();
            applyPendingSelection();
        } else {
            // this is the first load, load using the databaseManager
            startLoading();
        }
    }

    /**
     * Releases the currently selected source.
     */
    public final void releaseSelected() {
        if (selectedTab != null) {
            selectedTab.onDeactivated();
        }
    }

    /**
     * Start loading the database, unless it is already loading.
     */
    public final void startLoading() {
        // loading stays true until onDatabaseReady() or onLoadFailed(), so repeated calls before
        // then do nothing.
        if (!loading) {
            loading = true;
            DatabaseManager.getInstance().setListener(this);
            DatabaseManager.getInstance().checkForUpdate();
        }
    }

    /**
     * Check an intent for any additional parameters, and store them. This will not load the view, but instead store a pending
     * intent to be evaluated later.
     */
    public final void loadFromIntent(Intent intent) {
        String data = intent.getDataString();
        if (data != null) {
            // Data is expected as "item,source". For example, "12,3" selects item 12 of source 3,
            // counted among all sources.
            String[] tokens = data.split(",");
            try {
                pendingIntent = new IntentData(this); // stores the data from intent.
                pendingIntent.itemIndex = Integer.parseInt(tokens[0]);
                pendingIntent.sourceIndex = Integer.parseInt(tokens[1]);
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException ex) {
                // A non-numeric or missing token drops the whole pending selection rather than
                // keeping half of it.
                pendingIntent = null;
                Log.d(logTag, "Error while trying to get data from intent", ex);
            }
        }
    }

    /**
     * If there is pending intent, it will call the listener, and delete the stored data. Otherwise nothing happens.
     */
    private synchronized void applyPendingSelection() {
        // This is called from both reload() and onDatabaseReady(). Clearing pendingIntent at the
        // end means each intent is applied once.
        if (pendingIntent == null) {
            return;
        }

        // sourceIndex counts all sources, not only the visible ones.
        DataSource source = SourceRegistry.getInstance().getAllSource(pendingIntent.sourceIndex);
        if (listener != null) {
            listener.openEntry((TabItem) source.getItem(pendingIntent.itemIndex), true);
        }
        pendingIntent = null;
    }

    /**
     * This is the callback for the onload event.
     */
    @Override
    public final void onDatabaseReady() {
        // loading is cleared first, so startLoading() works again from this point.
        loading = false;

        // refresh the gui
        SourceRegistry.databaseReady.notifyObservers();
        // Observers are notified on the calling thread, while the list refresh is posted to the
        // view's UI thread queue.
        listView.post(new ListRefreshRunnable(this));

        // apply the selection stored from an intent
        applyPendingSelection();
    }

    /**
     * This callback is called, if database loading fails.
     */
    @Override
    public final void onLoadFailed() {
        loading = false;

        listView.post(new ListClearRunnable(this));
    }

    /**
     * Closes the menu if it is open. Returns true if it was open.
     */
    public final boolean collapseIfOpen() {
        if (menuOpen) {
            slidingMenu.showContent();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Select the given source with manually performing an onItemClick command. If the position is bigger than the maximum number of
     * sources, it will use position 0.
     */
    public final void selectPosition(int position, boolean useClickListener) {
        View sourceView;
        // Positions past the current count fall back to 0. For example, a saved tab 5 with only 3
        // sources listed selects source 0.
        if (position >= getCount()) {
            position = 0; // fall back to the first source
        }

        // performItemClick takes a list position that includes header rows, and onItemClick
        // subtracts them again.
        int listPosition = position + listView.getHeaderViewsCount();
        if (listPosition < listView.getChildCount()) {
            // selected source is visible, clicking on it
            sourceView = listView.getChildAt(listPosition);
        } else if (listView.getChildCount() > 0) {
            // When the target row has no child view, the last child view is passed instead. The
            // position still decides which source is selected.
            sourceView = listView.getChildAt(listView.getChildCount() - 1);
        } else {
            return; // listView  is empty
        }

        // Select it directly with position.
        if (!useClickListener) {
            // With the listener removed, performItemClick does not reach onItemClick. The listener
            // is put back right after.
            listView.setOnItemClickListener(null);
        }

        listView.performItemClick(sourceView, listPosition, position);

        if (!useClickListener) {
            listView.setOnItemClickListener(this);
        }
    }

    /**
     * Select the previously selected element. Either from filtered or from allSources list, depending on the menuState.
     */
    void scrollToSelected(boolean useClickListener) {
        // the saved position is in the filtered list; map it to the whole list if the menu is open
        int position = AppSettings.getInstance().getLastUsedTab();
        // The saved tab is an index into the visible list, but while the menu is open the adapter
        // lists all sources, so it is converted first. For example, visible index 2 may be index 5
        // among all sources.
        if (menuOpen) {
            DataSource source = SourceRegistry.getInstance().getVisibleSource(position);
            position = SourceRegistry.getInstance().indexOfAll(source);
        }

        selectPosition(position, useClickListener);
    }

    /**
     * This listener will shift up/down the listView containing the tabs while the menu slides.
     */
    @Override
    public final void onSlide(float offsetProportion) {
        listView.scrollTo(0, (int) (headerHeight * offsetProportion));
    }

    /**
     * Called when the state of the sliding menu changes. This maximizes/minimizes the listView based on menuOpen.
     */
    @Override
    public final void onSlideStateChanged(int menuState) {
        // State 0 re-reads whether the menu is open. Any other state only reveals the header.
        if (menuState == 0) {
            menuOpen = slidingMenu.isMenuShowing();
            if (!menuOpen) {
                // menu is closed
                AppSettings pm = AppSettings.getInstance();
                // Closing the menu marks sources as configured and the new search options as seen,
                // so neither the delayed panel nor the dialog in the constructor appears again.
                // The visible list is then rebuilt before the adapter refreshes.
                pm.setDataSourcesConfigured();
                pm.updateSearchOptionVersion(); // no more "new search options" display

                SourceRegistry.getInstance().refreshVisible();

                layoutParams.setMargins(layoutParams.leftMargin, -headerHeight, layoutParams.rightMargin, layoutParams.bottomMargin);
                listView.setLayoutParams(layoutParams);
                listView.scrollTo(0, 0);
            }
            // The refresh runs after menuOpen has changed, so getCount() and getItem() switch
            // between all sources and visible sources together.
            notifyDataSetChanged();

            // When closing, the saved tab is selected through onItemClick so it becomes the active
            // source. When opening, the click is performed without the listener, so onItemClick
            // does not run.
            if (menuOpen) {
                scrollToSelected(false);
            } else {
                scrollToSelected(true);
            }
        } else if (layoutParams.topMargin != 0) {
            // This branch runs only while topMargin is still non-zero, so onTabsShown() fires once
            // per open and is not repeated for every non-zero state.
            if (listener != null) {
                listener.hideKeyboard();
            }

            // remove the margins to show the header of the ListView
            layoutParams.setMargins(layoutParams.leftMargin, 0, layoutParams.rightMargin, layoutParams.bottomMargin);
            listView.setLayoutParams(layoutParams);

            // Scrolling by headerHeight right after removing the negative margin keeps the rows
            // where they were on screen. onSlide then shifts them while the menu slides.
            listView.scrollTo(0, headerHeight);
        }
    }
}
