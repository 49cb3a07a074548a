package com.mibetia.dict;

import android.view.View;

import com.mibetia.dict.list.DataSource;
import com.mibetia.dict.list.SourceRegistry;

/**
 * The language bar's flip: selects the same kind of source for the other language, turning its
 * tab on when it is off.
 */
final class LangChangeClickListener implements View.OnClickListener {
	final ReferenceActivity activity;

	LangChangeClickListener(ReferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		SourceRegistry registry = SourceRegistry.getInstance();
		DataSource other = registry.findSameType(activity.currentPage);
		if (other == null) {
			return;
		}
		if (registry.indexOfVisible(other) < 0) {
			other.setTabEnabled(true);
			registry.refreshVisible();
			activity.tabController.notifyDataSetChanged();
		}
		activity.tabController.selectPosition(registry.indexOfVisible(other), true);
	}
}
