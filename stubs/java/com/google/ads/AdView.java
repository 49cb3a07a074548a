/*
 * Stand-in for the ad SDK's ad view (the SDK cannot be had here): a plain placeholder banner of
 * the given size. A request succeeds while the device is online and fails otherwise.
 */
package com.google.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

public class AdView extends View {
	private final AdSize size;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private AdListener listener;

	public AdView(Activity activity, AdSize size, String publisherId) {
		super(activity);
		this.size = size;
		setBackgroundColor(0xFF2E4A6B);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Loads an ad: tells the listener onReceiveAd() when online, onFailedToReceiveAd() when offline.
	 */
	public void loadAd(AdRequest request) {
		NetworkInfo info = ((ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			listener.onReceiveAd();
		} else {
			listener.onFailedToReceiveAd();
		}
	}

	/**
	 * Destroys the view: no listener is told anything after this.
	 */
	public void destroy() {
		listener = null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (size.width * density), widthMeasureSpec), (int) (size.height * density));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawText("Advertisement", getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
	}
}
