// Stand-in for the Amazon Mobile Ads SDK (not served here); MainActivity keeps this branch switched off.
package com.amazon.device.ads;

public class AdRegistration {
	public static void enableLogging(boolean enable) {
	}

	public static void enableTesting(boolean enable) {
	}

	public static void setAppKey(String appKey) {
	}
}
