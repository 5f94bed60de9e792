// Stand-in for the Amazon Mobile Ads SDK (not served here); MainActivity keeps this branch switched off.
package com.amazon.device.ads;

public interface Ad {
}
