package com.mibetia.dict.detail;

import android.view.View;

import com.mibetia.dict.wordlists.ExportList;
import com.mibetia.dict.wordlists.TranslationStore;

/**
 * Adds the current entry to Favorites, or takes it out; the button is selected while it is in.
 */
final class FavoriteClickListener implements View.OnClickListener {
	private final DetailActivity activity;

	FavoriteClickListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		DetailView detail = activity.getCurrentDetailView();
		boolean favorite = !detail.isFavorite();
		if (favorite) {
			TranslationStore.getInstance().addItem(ExportList.Favorites, detail.getItem());
		} else {
			TranslationStore.getInstance().removeItem(ExportList.Favorites, detail.getItem());
		}
		detail.setFavorite(favorite);
		view.setSelected(favorite);
	}
}
