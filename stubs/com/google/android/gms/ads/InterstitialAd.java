// Stand-in for the Google Mobile Ads interstitial (not served by the registries here): no network, no ad
// screen. loadAd() makes one ad ready and show() uses it up, so the app's load-and-show path runs.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
	private String adUnitId;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	/**
	 * Unlike the SDK, this skips the ad unit ID check.
	 */
	public void loadAd(AdRequest request) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		Log.i("InterstitialAd", "showing " + adUnitId);
		loaded = false;
	}
}
