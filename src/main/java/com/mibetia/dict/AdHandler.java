/*
 * Fills one banner slot with either a network ad or the app's own "buy full" banner. refreshAd
 * requests a network AdView while the device is online and shows the own banner when offline;
 * scheduleRefresh posts refreshTask after a delay. attach and setActivity must be called first,
 * because refreshAd and the show methods read publisherId and activity. adState, adView, the own
 * banner (built on first use) and bannerType persist across refreshes, and showCurrentBanner
 * re-places the last shown banner into the container of the current ViewPager page or of the
 * activity.
 */
package com.mibetia.dict;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetia.dict.detail.DetailPagerAdapter;
import com.mibetia.dict.gerhun.free.R;
import com.mibetia.dict.util.NetworkUtils;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

/**
 * Fills the current adContainer with a network ad when online, or with an own "buy full" banner
 * otherwise. onFailedToReceiveAd() switches to the own banner; onReceiveAd() shows the ad view.
 */
public final class AdHandler implements com.google.ads.AdListener {

	Activity activity;

	String publisherId;
	private LinearLayout mibetiaBanner;

	AdView adView;

	/**
	 * NOT_STARTED after attach, ONLINE once an ad request is made, OFFLINE when there is no
	 * network or an ad fails.
	 */
	AdState adState;
	/**
	 * The last banner shown. It is null until then and again after scheduleRefresh, so
	 * showCurrentBanner does nothing in those cases.
	 */
	private BannerType bannerType;
	Handler handler;

	final AdHandlerActivity host;

	private Runnable refreshTask;

	public final void attach(Activity activity) {
		this.publisherId = activity.getString(R.string.publisherid);
		this.adState = AdState.NOT_STARTED;
	}

	public AdHandler(AdHandlerActivity host) {
		this.host = host;
		refreshTask = new RefreshTask(this);
	}

	// loads an ad while online unless one is already shown; falls back to the own banner when offline
	static void refreshAd(AdHandler handler) {
		// && binds tighter than ||, so this branch runs when an ONLINE ad is already visible with
		// non-zero height, or whenever the network is down. Inside it, only a switch to offline
		// acts: a visible ad is left alone, and the own banner is not re-added on every offline
		// refresh.
		if (handler.adState == AdState.ONLINE
				&& (handler.adView != null && handler.adView.getVisibility() == View.VISIBLE && handler.adView.getHeight() > 0)
				|| !NetworkUtils.isOnline()) {
			if (handler.adState != AdState.OFFLINE && !NetworkUtils.isOnline()) {
				handler.adState = AdState.OFFLINE;
				handler.showMibetiaBanner();
			}
		} else {
			handler.adState = AdState.ONLINE;
			// The AdView is created once, with this handler as its listener, and reused for every
			// later request.
			if (handler.adView == null) {
				handler.adView = new AdView(handler.activity, com.google.ads.AdSize.BANNER, handler.publisherId);
				handler.adView.setAdListener(handler);
			}
			handler.adView.loadAd(new AdRequest());
		}
	}

	public final void scheduleRefresh() {
		AppSettings.getInstance();
		// Refreshes are scheduled only when all four AppSettings checks are false.
		if (!AppSettings.isAmazon() && !AppSettings.isPayed() && !AppSettings.isNook() && !AppSettings.isMobiroo()) {
			bannerType = null;
			// Cancels a refresh still pending on the previous Handler so only one stays queued.
			// The new Handler posts on the calling thread's looper after 1000 ms.
			if (handler != null) {
				handler.removeCallbacks(refreshTask);
			}
			handler = new Handler();
			handler.postDelayed(refreshTask, 1000);
		}
	}

	/**
	 * The ad view's destroy() is called only when the host is finishing.
	 */
	public final void pause() {
		if (handler != null) {
			handler.removeCallbacks(refreshTask);
			if (host.isFinishing()) {
				if (adView != null) {
					adView.destroy();
				}
			}
		}
	}

	public final void setActivity(Activity activity) {
		this.activity = activity;
	}

	public final void showCurrentBanner() {
		if (bannerType != null) {
			if (bannerType == BannerType.MIBETIA) {
				showMibetiaBanner();
			} else {
				showAdView();
			}
		}
	}

	private LinearLayout findAdContainer() {
		LinearLayout result;
		View view;
		// With a ViewPager, the current page's view is looked up through the adapter; if it is not
		// found, the first adContainer anywhere under the pager is used. Without a pager, the
		// activity's own container is used. Any of these lookups may return null.
		ViewPager viewPager = (ViewPager) activity.findViewById(R.detail.viewPager);
		if (viewPager != null) {
			DetailPagerAdapter adapter = (DetailPagerAdapter) viewPager.getAdapter();
			view = adapter.findViewByPosition(viewPager.getCurrentItem());
			if (view != null) {
				result = (LinearLayout) view.findViewById(R.id.adContainer);
			} else {
				result = (LinearLayout) viewPager.findViewById(R.id.adContainer);
			}
		} else {
			result = (LinearLayout) activity.findViewById(R.id.adContainer);
		}
		return result;
	}

	private synchronized void showAdView() {
		bannerType = BannerType.ADV;
		LinearLayout adContainer = findAdContainer();

		// Both banners are first detached from any parent, since a View that already has a parent
		// cannot be added to another.
		removeAdView();
		removeMibetiaBanner();
		adContainer.addView(adView);
		adContainer.postInvalidate();
	}

	final synchronized void showMibetiaBanner() {
		bannerType = BannerType.MIBETIA;
		LinearLayout adContainer = findAdContainer();
		if (mibetiaBanner == null) {
			// Inflated once and reused afterwards. Its text is the buyFullTextLabel string, " of
			// ", the app name and "!".
			mibetiaBanner = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.mibetia_banner, null);
			TextView bannerTextView = (TextView) mibetiaBanner.findViewById(R.mibetia_banner.text);
			Resources res = activity.getResources();
			bannerTextView.setText(res.getString(R.string.buyFullTextLabel) + " of " + res.getString(R.string.app_name) + "!");
			mibetiaBanner.setOnClickListener(new BannerClickListener(this));
		} else {
			removeMibetiaBanner();
		}
		removeAdView();
		adContainer.addView(mibetiaBanner);
		adContainer.postInvalidate();
	}

	private void removeMibetiaBanner() {
		// Any exception is ignored, such as the NullPointerException when the banner was never
		// built or has no parent, so the call is then a no-op.
		try {
			ViewGroup parent = (ViewGroup) mibetiaBanner.getParent();
			parent.removeView(mibetiaBanner);
		} catch (Exception e1) {

		}
	}

	private void removeAdView() {
		try {
			ViewGroup parent = (ViewGroup) adView.getParent();
			parent.removeView(adView);
		} catch (Exception e) {

		}
	}

	@Override
	public final void onFailedToReceiveAd() {
		// Marking OFFLINE means the next refreshAd, if the network is up, takes the request branch
		// and loads again.
		adState = AdState.OFFLINE;
		showMibetiaBanner();
	}

	@Override
	public final void onReceiveAd() {
		showAdView();
	}

}
