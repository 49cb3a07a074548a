package com.mibetia.dict;

import android.view.View;
import android.widget.AdapterView;

import com.mibetia.dict.model.EntrySource;
import com.mibetia.dict.model.TabItem;

/**
 * A row of the result list: a Wikipedia article opens its page, anything else goes to openEntry.
 */
final class ReferenceItemClickListener implements AdapterView.OnItemClickListener {
	final ReferenceActivity activity;

	ReferenceItemClickListener(ReferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TabItem item = (TabItem) parent.getItemAtPosition(position);
		if (item.getSource() == EntrySource.SourceWiki) {
			activity.openWikiPage(item);
		} else {
			activity.openEntry(item, true);
		}
	}
}
