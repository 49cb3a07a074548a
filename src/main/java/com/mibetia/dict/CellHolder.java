package com.mibetia.dict;

import android.widget.CheckBox;
import android.widget.ImageView;

/**
 * The views of a result row.
 */
final class CellHolder {
	WordCellView cellView;
	ImageView flagView;
	CheckBox deleteCheckBox;
}
