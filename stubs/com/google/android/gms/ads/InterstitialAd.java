// Stand-in for Google's ad SDK (not served here): a blank ad, closed as soon as the main thread is free.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

	private AdListener mListener;
	private boolean isLoaded;

	public InterstitialAd(Context context) {}

	public void setAdUnitId(String adUnitId) {}
	public void setAdListener(AdListener listener) {
		mListener = listener;
	}
	public void loadAd(AdRequest request) {
		isLoaded = true;
	}
	public boolean isLoaded() {
		return isLoaded;
	}
	public void show() {
		isLoaded = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (mListener != null)
					mListener.onAdClosed();
			}
		});
	}
}
