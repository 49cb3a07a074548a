package com.mibetia.dict;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibetia.dict.list.DataSource;

/**
 * The views of a tab row, and the source it shows.
 */
final class TabViewHolder {
	final TabAdapter adapter;
	AutoResizeTextView badgeText;
	ImageView flagImage;
	ImageView icon;
	TextView detailedText;
	CheckBox enabledCheck;
	RelativeLayout tabBg;
	DataSource source;

	TabViewHolder(TabAdapter adapter) {
		this.adapter = adapter;
	}
}
