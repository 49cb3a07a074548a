package com.mibetia.dict.detail;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.mibetia.dict.gerhun.free.R;

/**
 * The pages of the detail pager, made and bound by a PageProvider.
 */
public final class DetailPagerAdapter extends PagerAdapter {
	private final PageProvider provider;
	/**
	 * The pages that exist now, by position.
	 */
	private final SparseArray<View> pages = new SparseArray<View>();

	DetailPagerAdapter(PageProvider provider) {
		this.provider = provider;
	}

	@Override
	public int getCount() {
		return provider.getPageCount();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = provider.createPage(position);
		container.addView(page);
		pages.put(position, page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		pages.remove(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * The page at the position, or null when it does not exist now.
	 */
	public View findViewByPosition(int position) {
		return pages.get(position);
	}

	public static DetailView findDetailView(View page) {
		return (DetailView) page.findViewById(R.detail_view.detailView);
	}

	/**
	 * Binds every page again to the entry at its position, after the entries changed.
	 */
	public void refreshViews() {
		notifyDataSetChanged();
		for (int i = 0; i < pages.size(); i++) {
			provider.bindPage(findDetailView(pages.valueAt(i)), pages.keyAt(i));
		}
	}
}
