/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads, not served here): why a load
 * failed; here always "No fill" (code 3).
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
