package com.mibetia.dict.list;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;

import com.mibetia.dict.StaticContextApplication;

import java.util.List;
import java.util.Observer;

/**
 * A source of result rows: one tab of the source menu and the list shown for it. Every source
 * watches the shared search box; the tab shows its icon, flag, description and badge text.
 */
public abstract class DataSource implements TextWatcher {
	// The query the shown rows belong to
	protected String searchQuery;

	private boolean active;

	public abstract int getCount();

	public abstract Object getItem(int position);

	public long getItemId(int position){ return position; }

	public abstract int getPositionForSection(int section);

	public abstract int getSectionForPosition(int position);

	public abstract Object[] getSections();

	// The text on the tab's badge
	public abstract String getCountText();

	public abstract String getDescription();

	// An attribute of the theme (R.attr) that names the tab's icon
	public abstract int getTabIcon();

	// The drawable of getTabIcon() in the current theme, 0 when the theme has none
	public int getIconResId(){
		Context context = StaticContextApplication.getActivityContext();
		if(context == null){ context = StaticContextApplication.getAppContext(); }

		TypedValue value = new TypedValue();
		context.getTheme().resolveAttribute(getTabIcon(), value, true);
		return value.resourceId;
	}

	// The flag of the source's language on the tab, 0 for none
	public int getFlagIcon(){ return 0; }

	// A source without a language of its own marks each row with its language's flag
	public boolean hasFlags(){ return getFlagIcon() == 0; }

	public abstract boolean isTabEnabled();

	public abstract void setTabEnabled(boolean enabled);

	public void onActivated(){ active = true; }

	public void onDeactivated(){ active = false; }

	public final boolean isActive(){ return active; }

	// Takes the given rows out of the source
	public void deleteItems(List words){}

	// String resources naming the languages searched from and into; -1 when the source has none
	public int getSourceLanguageRes(){ return -1; }

	public int getTargetLanguageRes(){ return -1; }

	public boolean hasTitleBar(){ return false; }

	// The view shown in place of the search box, null to keep the shared search box
	public View getTitleBar(){ return null; }

	// The list position to show when the source comes back
	public int getTabPos(){ return 0; }

	public void setTabPos(int position){}

	public boolean isSelectable(){ return true; }

	public void markStale(){}

	// Stops listening to the database updates
	public void destroy(){
		if(this instanceof Observer){ SourceRegistry.databaseReady.deleteObserver((Observer) this); }
	}

	public static void notifySelectionChanged(){ SourceRegistry.listChanged.notifyObservers(); }

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after){}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count){}

	@Override
	public void afterTextChanged(Editable s){}
}
