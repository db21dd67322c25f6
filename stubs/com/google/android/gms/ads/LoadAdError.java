// Stand-in for Google Mobile Ads (play-services-ads, not served): ads load at once with no network.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
