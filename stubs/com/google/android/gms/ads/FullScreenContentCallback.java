/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads, not served here): the events of a
 * full-screen ad. The stand-in's show() calls onAdShowedFullScreenContent, then
 * onAdDismissedFullScreenContent.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }
}
