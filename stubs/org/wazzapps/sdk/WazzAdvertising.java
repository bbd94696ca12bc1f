// Stand-in for the Wazz SDK (not served here): a blank ad, ready once loaded.
package org.wazzapps.sdk;

import android.app.Activity;

public class WazzAdvertising {

	private boolean isReady;

	public WazzAdvertising(Activity activity) {}

	public void loadAd() {
		isReady = true;
	}
	public boolean isAdReady() {
		return isReady;
	}
	public void showAd() {
		isReady = false;
	}
}
