// Stand-in for Google's ad SDK (not served here): a blank banner that loads at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	private AdListener mListener;
	// Let a caller see where the banner's lifecycle stands.
	public boolean isPaused, isDestroyed;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void setAdListener(AdListener listener) {
		mListener = listener;
	}
	public void loadAd(AdRequest request) {
		if (mListener != null)
			mListener.onAdLoaded();
	}
	public void pause() {
		isPaused = true;
	}
	public void resume() {
		isPaused = false;
	}
	public void destroy() {
		isDestroyed = true;
	}
}
