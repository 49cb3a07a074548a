/*
 * Adapts a DataSource to a list of WordCellView rows, passing counts, items, ids and section
 * lookups straight to the source. It also runs a delete-selection mode. SourceRegistry
 * notifications toggle the mode, select or clear all positions, or delete the selected items, and
 * each row's check box shows whether its position is in the selected set. The set holds positions
 * rather than items, so it is cleared when the source is replaced or its items are deleted.
 */
package com.mibetia.dict;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SectionIndexer;

import com.mibetia.dict.model.TabItem;
import com.mibetia.dict.gerhun.free.R;
import com.mibetia.dict.list.DataSource;
import com.mibetia.dict.list.SourceRegistry;
import com.mibetia.dict.util.DisplayUtils;
import com.mibetia.dict.util.Flags;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.SortedSet;
import java.util.TreeSet;

public final class WordListAdapter extends BaseAdapter implements SectionIndexer, Observer {

	/**
	 * Minimum row height: 50dp in pixels, with the 1.35 large-screen factor. Density 2 gives 100
	 * px, or 135 px on a large screen.
	 */
	private static int rowHeight = 50;

	static {

		if (!DisplayUtils.isLargeScreen()) {
			rowHeight = (int) (rowHeight * Resources.getSystem().getDisplayMetrics().density + .5);
		} else {
			rowHeight = (int) (rowHeight * Resources.getSystem().getDisplayMetrics().density * 1.35 + .5);
		}

	}

	/**
	 * Selected row positions, kept in ascending order; deletion reads the items back by these
	 * positions.
	 */
	SortedSet<Integer> selected = new TreeSet<Integer>();

	private boolean selecting;

	private CompoundButton.OnCheckedChangeListener checkListener = new CheckChangeListener(this);

	private DataSource source;

	public WordListAdapter(DataSource source) {
		this.source = source;
		// One observer is registered on four shared observables, and update tells them apart by
		// identity.
		SourceRegistry.listChanged.addObserver(this);
		SourceRegistry.editModeToggled.addObserver(this);
		SourceRegistry.selectAllChanged.addObserver(this);
		SourceRegistry.deleteRequested.addObserver(this);
	}

	public final void setSource(DataSource source) {
		selecting = false;
		this.source = source;
		selected.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public final int getPositionForSection(int section) {

		return source.getPositionForSection(section);
	}

	@Override
	public final int getSectionForPosition(int position) {
		return source.getSectionForPosition(position);
	}

	@Override
	public final Object[] getSections() {
		return source.getSections();
	}

	@Override
	public final int getCount() {
		return source.getCount();
	}

	@Override
	public final Object getItem(int position) {
		return source.getItem(position);
	}

	@Override
	public final long getItemId(int position) {
		return source.getItemId(position);
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		final CellHolder holder;
		// Recycled rows reuse the child views that were looked up once and stored in the tag.
		if (view == null) {
			view = View.inflate(parent.getContext(), R.layout.wordlist_cell, null);
			view.setMinimumHeight(rowHeight);
			holder = new CellHolder();
			holder.cellView = (WordCellView) view.findViewById(R.wordlist_cell.cellView);
			holder.flagView = (ImageView) view.findViewById(R.wordlist_cell.flagView);
			holder.deleteCheckBox = (CheckBox) view.findViewById(R.wordlist_cell.deleteCheckBox);
			view.setTag(holder);
		} else {
			holder = (CellHolder) view.getTag();
		}
		TabItem word = (TabItem) getItem(position);
		// When the source returns null, the recycled row keeps whatever it showed before.
		if (word != null) {
			holder.cellView.setWord(word);
			holder.cellView.setPosition(position);
			holder.cellView.setRowStyle((byte) (position % 2));
			holder.cellView.setShowArrow(true);

			// A negative code means no flag; any other code is used as an index into Flags.icons.
			if (source.hasFlags() && word.getCode() >= 0) {
				holder.flagView.setVisibility(View.VISIBLE);
				holder.flagView.setImageResource(Flags.icons[word.getCode()]);
			} else {
				holder.flagView.setVisibility(View.GONE);
			}
			holder.deleteCheckBox.setTag(position);
			// The listener is detached before setChecked, so restoring a recycled box's state does
			// not fire it. The tag records which row position the box now belongs to.
			holder.deleteCheckBox.setOnCheckedChangeListener(null);
			holder.deleteCheckBox.setChecked(selected.contains(position));
			holder.deleteCheckBox.setOnCheckedChangeListener(checkListener);
			holder.deleteCheckBox.setVisibility((selecting) ? View.VISIBLE : View.GONE);
		}
		return view;
	}

	@Override
	public final void update(Observable observable, Object data) {
		if (observable == SourceRegistry.editModeToggled) {
			// Each editModeToggled notification toggles selection mode rather than setting it.
			selecting = !selecting;
			notifyDataSetChanged();
		} else if (observable == SourceRegistry.selectAllChanged) {
			// data must be a Boolean; true adds every position from 0 to getCount() - 1.
			if (!(Boolean) data) {
				selected.clear();
			} else {
				int cnt = getCount();
				for (int i = 0; i < cnt; i++) {
					selected.add(i);
				}
			}
			notifyDataSetChanged();
		} else if (observable == SourceRegistry.deleteRequested) {
			// Items are collected by position before the set is cleared, so the deletion is
			// unaffected by any later change to positions.
			List items = new ArrayList();
			for (Integer i : selected) {
				items.add(this.getItem(i));
			}
			selected.clear();
			source.deleteItems(items);
		} else if (observable == SourceRegistry.listChanged) {
			notifyDataSetChanged();
		}
	}

}
