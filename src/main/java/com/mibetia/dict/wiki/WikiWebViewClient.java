package com.mibetia.dict.wiki;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

/**
 * The client of the article's WebView: with a client set, the WebView opens the article's links
 * itself instead of handing them to a browser. It says so when a page cannot be loaded.
 */
final class WikiWebViewClient extends WebViewClient {
	private final WikiPageActivity activity;

	WikiWebViewClient(WikiPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		Toast.makeText(activity, "The page could not be loaded: " + description, Toast.LENGTH_LONG).show();
	}
}
