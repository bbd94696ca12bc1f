/*
 * Loads ads from the Google Mobile Ads library and from a WazzAdvertising object, and decides when
 * each one is shown. The enabled flag and Play Services availability gate only the Google ads.
 * loadAd must be called first. It sets the banner's slide direction, starts loading the
 * interstitial, and binds the banner view found in the activity layout, whose load listener reads
 * the slide fields set just before. The lifecycle methods pass pause, resume and destroy to the
 * banner only when it was found.
 */
package com.jallevan.schoolring;

import android.app.Activity;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.wazzapps.sdk.WazzAdvertising;

public class AdManager {
	
	/**
	 * This is the only position with its own case in setBannerPos. Any other value, including the
	 * -1 from the two-argument loadAd, makes the banner slide up from below.
	 */
	public static final int BANNER_POSITION_TOP = 0;
	
	private AdView mAdView;
	private InterstitialAd mInterstitial;
	private String[] mTestDevices = {"9F8C21FEA58C3E5130915F8CF4BDE40C"};
	
	public static final boolean debug = false;
	
	/**
	 * Read only inside loadAd, so calling setEnabled afterwards does not affect ads that have
	 * already loaded.
	 */
	private boolean isAdEnabled;
	
	public WazzAdvertising wazzAd;
	
	/**
	 * Start and end Y offsets of the slide-in, as fractions of the banner's own height. They are
	 * set by setBannerPos before the banner's load listener is attached.
	 */
	private float mSlideInFrom;
	private float mSlideInTo;
	
	public AdManager(boolean enable) {
		isAdEnabled = enable;
	}
	public void setEnabled(boolean enabled) {
		isAdEnabled = enabled;
	}
	
	public AdManager loadAd(Context context, int adViewId) {
		return loadAd(context, adViewId, -1);
	}
	/**
	 * The context must be an Activity, because both the banner lookup and the WazzAdvertising
	 * constructor cast it. The WazzAdvertising ad is created and loaded even when the Google ads
	 * are skipped.
	 */
	public AdManager loadAd(Context context, int adViewId, int bannerPosition) {
		if (isAdEnabled && GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
			AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
			addTestDevices(adRequestBuilder);
			// Must run before initBannerAd, so that onAdLoaded never reads unset slide offsets.
			setBannerPos(bannerPosition);
			initInterstitialAd(context, adRequestBuilder.build());
			initBannerAd(context, adRequestBuilder.build(), adViewId);
		}
		wazzAd= new WazzAdvertising((Activity) context);
		wazzAd.loadAd();
		return this;
	}
	
	private void initBannerAd(Context context, final AdRequest adRequest, int adViewId) {
		// If the id is not in the layout, mAdView stays null and onPause, onResume and onDestroy
		// do nothing.
		mAdView = ((Activity) context).findViewById(adViewId);
		if (mAdView != null) {
			mAdView.setAdListener(new AdListener() {
				public void onAdLoaded() {
					// Only Y moves. For example, the top position starts at -1.0 (one banner
					// height above its place) and ends at 0.0. setFillAfter keeps the banner at
					// that end point.
					TranslateAnimation anim = new TranslateAnimation(
							Animation.RELATIVE_TO_SELF, 0.0f, 
							Animation.RELATIVE_TO_SELF, 0.0f, 
							Animation.RELATIVE_TO_SELF, mSlideInFrom,
							Animation.RELATIVE_TO_SELF, mSlideInTo);
					anim.setDuration(400);
					anim.setFillAfter(true);
					mAdView.startAnimation(anim);
				};
			});
			mAdView.loadAd(adRequest);
		}
	}
	private void initInterstitialAd(Context context, final AdRequest adRequest) {
		mInterstitial = new InterstitialAd(context);
		mInterstitial.setAdUnitId(context.getString(R.string.ad_banner_id_interstitial));
		mInterstitial.setAdListener(new AdListener() {
			// Loads a fresh ad with the same request as soon as one closes, so the next
			// showInterstitial can find one ready.
			public void onAdClosed() {
				mInterstitial.loadAd(adRequest);
				
			};
		});
		mInterstitial.loadAd(adRequest);
	}
	private void setBannerPos(int bannerPosition) {
		switch (bannerPosition) {
		case BANNER_POSITION_TOP:
			mSlideInFrom = -1.0f;
			mSlideInTo = 0.0f;
			break;
		default:
			mSlideInFrom = 1.0f;
			mSlideInTo = 0.0f;
			break;
		}
	}
	private void addTestDevices(AdRequest.Builder builder) {
		for (String device : mTestDevices) {
			builder.addTestDevice(device);
		}
		
	}
	
	protected void onDestroy() {
		if (mAdView != null) 
			mAdView.destroy();
	}
	public void onResume() {
		if (mAdView != null)
			mAdView.resume();
	}
	public void onPause() {
		if (mAdView != null)
			mAdView.pause();
	}
	/**
	 * Does nothing until loadAd has created the Google interstitial. After that the two readiness
	 * checks are independent, so both ads can show in one call.
	 */
	public void showInterstitial() {
		if (mInterstitial != null) {
			
			if (wazzAd.isAdReady()) {
				wazzAd.showAd();
			}		
			
			if (mInterstitial.isLoaded()) {
				
				mInterstitial.show();
			}	
			
			
			
		}
	}


	
}
