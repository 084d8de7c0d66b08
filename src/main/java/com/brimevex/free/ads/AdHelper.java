package com.brimevex.free.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brimevex.free.util.AppConfig;
import com.brimevex.free.util.AppOpenManager;
import com.brimevex.free.util.TaskScheduler;
import com.brimevex.vpn.free.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/** Ad jobs for callers that hold only a context, and the rewarded ad. */
public class AdHelper {

    /**
     * Keeps no state; every method takes the context or view it needs.
     */
    public AdHelper(Context context) {
    }

    public void initAds(Context context) {
        MobileAds.initialize(context);
    }

    public boolean hasBannerAd(Context context) {
        // The loaded banner is static in AdMobInit, so this is true once any banner or native ad
        // has filled. Later calls then start no new load.
        return new AdMobInit(context).loadBanner(context);
    }

    public boolean hasFallbackBanner(Context context) {
        return new AdMobInit(context).loadNative(context);
    }

    /** Loads the "reward" ad and shows it on the activity. */
    public void showRewardedAd(Activity activity) {
        // The ad is loaded on each call and shown as soon as it loads. Nothing is kept for a later
        // call.
        if (!AdLoader.isEnabled("reward")) return;
        RewardedAd.load(activity, AppConfig.getConfig("admob", "reward", "unit"), new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                // While it is up, isShowingAd holds back AdLoader's placements and the app open
                // ad.
                ad.setFullScreenContentCallback(AppOpenManager.showing(null));
                ad.show(activity, reward -> Log.d("AdHelper", "reward: " + reward.getAmount()));
            }
        });
    }

    public void showExitAd(Context context) {
        // The context is not used. The ad goes on the activity AppOpenManager saw last, and
        // AdLoader.show returns false when that is null.
        AdLoader.showExitAd(AppOpenManager.currentActivity);
    }

    /**
     * Shows the "disconnect" ad over the disconnect dialog; once it closed, or when there is none,
     * enables disconnect_confirm and hides progressBar3.
     */
    public void showDisconnectAd(View dialogView, Context context) {
        // This must run in every case, or disconnect_confirm stays disabled. It runs after the ad
        // closes or fails to show, or at once when no ad is shown.
        Runnable unlock = () -> {
            View confirm = dialogView.findViewById(R.id.disconnect_confirm);
            confirm.setEnabled(true);
            confirm.setActivated(true);
            dialogView.findViewById(R.id.progressBar3).setVisibility(View.GONE);
        };
        // When show returns false it keeps no reference to unlock, so unlock runs here. When show
        // returns true, the ad's callback runs it.
        if (!AdLoader.show(AppOpenManager.currentActivity, "disconnect", unlock)) unlock.run();
    }

    /** A second later, asks HomeFragment to stop the session of token. */
    public static void scheduleDisconnect(Activity activity, int token) {
        // The application context still works after the activity is gone, when the send runs a
        // second later.
        Context context = activity.getApplicationContext();
        // The returned task is not kept, so nothing can cancel this send.
        new TaskScheduler.DelayedTask(() -> {
            Intent intent = new Intent("connectionState");
            intent.putExtra("type", -150);
            // AdsTest shows that the stop takes effect only when the token equals the
            // disconnect_arg saved in app_pref.
            intent.putExtra("disconnect_arg", token);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }, 1000);
    }
}
