package com.mibetia.dict;

import com.mibetia.dict.list.DataSource;
import com.mibetia.dict.model.TabItem;

/**
 * Hears the tab list: a source was selected, an entry is to be opened, the tabs were shown.
 */
public interface TabSelectionListener {
	void showSection(DataSource source);

	void openWikiPage(TabItem entry);

	void hideKeyboard();

	void openEntry(TabItem selectedItem, boolean updateRecents);
}
