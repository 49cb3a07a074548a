package com.mibetia.dict.list;

import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * The views of a word list's title bar.
 */
final class TitleBarHolder {
	LinearLayout root;
	CheckBox selectAll;
	ImageButton cancelButton;
	ImageButton deleteButton;
	ImageButton editButton;

	TitleBarHolder(WordListSource host){}
}
