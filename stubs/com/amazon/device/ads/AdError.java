// Stand-in for the Amazon Mobile Ads SDK (not served here); MainActivity keeps this branch switched off.
package com.amazon.device.ads;

public class AdError {
	private int code;
	private String message;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
