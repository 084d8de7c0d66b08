/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads, not served here): an interstitial.
 * load answers before it returns: onAdFailedToLoad with "No fill" (code 3), or onAdLoaded when a
 * test called MobileAds.setFill(true). show draws nothing: it reports the ad as shown, then as
 * dismissed.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

public class InterstitialAd {
    private FullScreenContentCallback callback;

    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        if (MobileAds.hasFill()) loadCallback.onAdLoaded(new InterstitialAd());
        else loadCallback.onAdFailedToLoad(new LoadAdError(3, "No fill.", MobileAds.ERROR_DOMAIN));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        // Without a callback this shows nothing, while the SDK still shows the ad.
        if (callback == null) return;
        callback.onAdShowedFullScreenContent();
        callback.onAdDismissedFullScreenContent();
    }
}
