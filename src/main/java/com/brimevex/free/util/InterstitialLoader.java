/*
 * Loads the "review" interstitial only when it is asked for, and shows it on the stored activity
 * as soon as it loads. Nothing is kept for later, and a failed load is only logged.
 */
package com.brimevex.free.util;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/** The in-app review interstitial (placement "review"), loaded when it is to be shown. */
public class InterstitialLoader {
    private final Activity activity;

    public InterstitialLoader(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        // Nothing is loaded or shown while the "review" placement is off.
        if (!AppConfig.isEnabled("admob", "review", "status")) return;
        InterstitialAd.load(activity, AppConfig.getConfig("admob", "review", "unit"), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // Keeps isShowingAd set while the ad is up; AdLoader.show and AppOpenManager check
                // that flag before showing their own ads.
                ad.setFullScreenContentCallback(AppOpenManager.showing(null));
                ad.show(activity);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                Log.d("InterstitialLoader", "review: " + error.getMessage());
            }
        });
    }
}
