/*
 * Robolectric tests of the screen that shows a Wikipedia article in a WebView with an ad area
 * beneath it. open starts the activity with the URL and title extras that it reads. adShown
 * advances the main looper so the delayed ad refresh runs, then returns the single view in the ad
 * container. The stub AdView reports success only while a network is active, so going offline is
 * expected to make the screen fall back to its own banner. The last test checks that every dark
 * and light theme variant exists with a distinct word colour, and that a stored scheme and word
 * colour choose the theme.
 */
package com.mibetia.dict.wiki;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdView;
import com.mibetia.dict.AppSettings;
import com.mibetia.dict.ThemeAttrs;
import com.mibetia.dict.gerhun.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WikiPageActivityTest {
	private static final String URL = "http://de.m.wikipedia.org/wiki/Hund";
	private final Application app = RuntimeEnvironment.getApplication();

	private WikiPageActivity open() {
		Intent intent = new Intent(app, WikiPageActivity.class)
				.putExtra("WikiPageActivity::INTENT_URL", URL).putExtra("WikiPageActivity::INTENT_TITLE", "Hund");
		return Robolectric.buildActivity(WikiPageActivity.class, intent).setup().get();
	}

	/**
	 * What the ad area shows once the refresh after the start has run.
	 */
	private static Object adShown(WikiPageActivity activity) {
		// One second of looper time is enough for the refresh that the activity posts after it
		// starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		LinearLayout ads = (LinearLayout) activity.findViewById(R.id.adContainer);
		// Each refresh must replace the container's content rather than add to it.
		assertEquals(1, ads.getChildCount());
		return ads.getChildAt(0);
	}

	@Test
	public void loadsTheArticleAndShowsTheAd() {
		WikiPageActivity activity = open();
		assertEquals(URL, shadowOf((WebView) activity.findViewById(R.wiki_detail.webview)).getLastLoadedUrl());
		assertEquals("Hund", ((TextView) activity.findViewById(R.wiki_detail.title)).getText().toString());
		// Robolectric reports a connected network by default, so the stub ad loads.
		assertTrue(adShown(activity) instanceof AdView);
	}

	@Test
	public void offlineTheOwnBannerOffersTheFullVersion() {
		// With no active network, the stub AdView's loadAd calls onFailedToReceiveAd.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		LinearLayout banner = (LinearLayout) adShown(open());
		assertEquals("Buy the FULL version of German-Hungarian Dictionary Free!",
				((TextView) banner.findViewById(R.mibetia_banner.text)).getText().toString());
		banner.performClick();
		// Clicking the banner opens the store page of the full version.
		assertEquals("market://details?id=com.mibetia.dict.gerhun", shadowOf(app).getNextStartedActivity().getDataString());
	}

	@Test
	public void appliesTheChosenColourScheme() {
		// Every scheme and word colour has its theme, and the word colours differ.
		Set<Integer> titleColours = new HashSet<Integer>();
		for (String scheme : new String[] {"Theme.Dark", "Theme.Light"}) {
			for (String colour : new String[] {"", ".Blue", ".Green", ".Red", ".Pink"}) {
				// getIdentifier returns 0 when no style of that name exists, which the next
				// assertion rejects.
				int theme = app.getResources().getIdentifier(scheme + colour, "style", app.getPackageName());
				assertNotEquals(scheme + colour, 0, theme);
				TypedArray attrs = app.obtainStyledAttributes(theme, ThemeAttrs.WORD_CELL);
				titleColours.add(attrs.getColor(0, 0));
				attrs.recycle();
			}
		}
		// Two schemes times five colours gives 10 themes, and 10 distinct colours proves that no
		// two share a word colour.
		assertEquals(10, titleColours.size());

		// commit writes synchronously, so the activity opened next reads scheme 1 and word colour
		// 3.
		AppSettings.getInstance().getPrefs().edit().putString("schemeColorIndex", "1").putString("wordColorIndex", "3").commit();
		try {
			TypedArray attrs = open().obtainStyledAttributes(ThemeAttrs.WORD_CELL);
			assertEquals(0xFFB02020, attrs.getColor(0, 0));
		} finally {
			// Clearing in finally keeps the chosen scheme from reaching other tests even when the
			// assertion fails.
			AppSettings.getInstance().getPrefs().edit().clear().commit();
		}
	}
}
