// Stand-in for the Amazon Mobile Ads SDK (not served here); MainActivity keeps this branch switched off.
package com.amazon.device.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setListener(DefaultAdListener listener) {
	}

	public boolean loadAd() {
		// Ready at once, unlike the SDK, which loads over the network.
		return loaded = true;
	}

	public boolean showAd() {
		boolean shown = loaded;
		loaded = false;
		return shown;
	}
}
