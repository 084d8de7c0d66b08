package com.brimevex.free.util;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/** The in-app review interstitial (placement "review"), loaded when it is to be shown. */
public class InterstitialLoader {
    private static final String TAG = "InterstitialLoader";

    private final Activity activity;

    public InterstitialLoader(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        String unit = AppConfig.getConfig("admob", "review", "unit");
        if (activity == null || !AppConfig.isEnabled("admob", "review", "status") || unit == null || unit.isEmpty())
            return;
        InterstitialAd.load(activity.getApplicationContext(), unit, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                if (activity.isFinishing() || activity.isDestroyed() || AppOpenManager.isShowingAd) return;
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        AppOpenManager.isShowingAd = true;
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        AppOpenManager.isShowingAd = false;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError error) {
                        AppOpenManager.isShowingAd = false;
                    }
                });
                ad.show(activity);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                Log.d(TAG, "review: " + error.getMessage());
            }
        });
    }
}
