/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads, not served here): the result of
 * AppOpenAd.load.
 */
package com.google.android.gms.ads.appopen;

import com.google.android.gms.ads.LoadAdError;

public abstract class AppOpenAdLoadCallback {
    public void onAdLoaded(AppOpenAd ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
