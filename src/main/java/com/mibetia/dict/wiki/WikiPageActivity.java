/*
 * Shows a web page inside the activity, with a title taken from the launching intent. onCreate
 * moves the layout's title bar into the action bar and attaches a WikiWebViewClient to the web
 * view. onResume then reads the title and URL extras and loads the page. onKeyUp makes the back
 * key walk the web history while any is left.
 */
package com.mibetia.dict.wiki;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.mibetia.dict.AdHandlerActivity;
import com.mibetia.dict.gerhun.free.R;

/**
 * Show details for an item.
 */
public class WikiPageActivity extends AdHandlerActivity {
  private static final String tag = WikiPageActivity.class.getName();
  private WebView webView;

  /**
   * On create (once) of activity.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.wiki_detail);

    // Get the actionBar and modify it
    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayShowHomeEnabled(false);
    actionBar.setDisplayShowTitleEnabled(false);
    // The title bar is first detached from its layout parent, because a view that still has a
    // parent cannot be set as the action bar's custom view.
    View titleBar = findViewById(R.wiki_detail.titleBar);
    ((ViewGroup)titleBar.getParent()).removeView(titleBar);
    titleBar.setBackgroundResource(0);
    actionBar.setDisplayShowCustomEnabled(true);
    actionBar.setCustomView(titleBar);

    webView = (WebView)findViewById(R.wiki_detail.webview);
    webView.setWebViewClient(new WikiWebViewClient(WikiPageActivity.this));
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Title
    final TextView titleTextView = (TextView)findViewById(R.wiki_detail.title);
    // The extras are read in onResume, so the title is set and the page reloaded every time the
    // activity returns to the foreground.
    titleTextView.setText(getIntent().getStringExtra(INTENT_TITLE));
    
    // Display the page
    String url = getIntent().getStringExtra(INTENT_URL);
    webView.loadUrl(Uri.parse(url).toString());
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    boolean result = false;
    // Back steps through the web view's own history; only when none is left does the key go to the
    // superclass.
    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
      webView.goBack();
      result = true;
    } else {
      result = super.onKeyUp(keyCode, event);
    }
    return result;
  }

  /**
   * Both keys name string extras of the launching intent read in onResume.
   */
  private static final String INTENT_URL = "WikiPageActivity::INTENT_URL";
  private static final String INTENT_TITLE = "WikiPageActivity::INTENT_TITLE";
}
