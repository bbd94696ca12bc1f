// Stand-in for Google's ad SDK (not served here): empty callbacks to override.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {}
	public void onAdClosed() {}
}
