package com.brimevex.free.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brimevex.free.util.AppOpenManager;
import com.brimevex.free.util.TaskScheduler;
import com.brimevex.vpn.free.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/** Ad jobs for callers that hold only a context, and the rewarded ad. */
public class AdHelper {
    private static final String TAG = "AdHelper";
    private static final long DISCONNECT_DELAY = 1000;

    private static boolean initialized;

    public AdHelper(Context context) {
    }

    public void initAds(Context context) {
        if (initialized) return;
        initialized = true;
        MobileAds.initialize(context.getApplicationContext());
    }

    public boolean hasBannerAd(Context context) {
        return new AdMobInit(context).loadBanner(context);
    }

    public boolean hasFallbackBanner(Context context) {
        return new AdMobInit(context).loadNative(context);
    }

    /** Loads the "reward" ad and shows it on the activity. */
    public void showRewardedAd(Activity activity) {
        String unit = AdLoader.unitId("reward");
        if (activity == null || !AdLoader.isEnabled("reward") || unit == null) return;
        RewardedAd.load(activity.getApplicationContext(), unit, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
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
                ad.show(activity, reward -> Log.d(TAG, "reward: " + reward.getAmount() + " " + reward.getType()));
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                Log.d(TAG, "reward: " + error.getMessage());
            }
        });
    }

    public void showExitAd(Context context) {
        Activity activity = activityOf(context);
        if (activity != null) AdLoader.showExitAd(activity);
    }

    /**
     * Shows the "disconnect" ad over the disconnect dialog; once it was closed or failed (or the
     * placement is off), enables disconnect_confirm and hides progressBar3.
     */
    public void showDisconnectAd(View dialogView, Context context) {
        Runnable unlock = () -> runOnMain(() -> {
            View confirm = dialogView.findViewById(R.id.disconnect_confirm);
            View progress = dialogView.findViewById(R.id.progressBar3);
            if (confirm != null) {
                confirm.setEnabled(true);
                confirm.setActivated(true);
            }
            if (progress != null) progress.setVisibility(View.GONE);
        });
        Activity activity = activityOf(context);
        if (activity == null) unlock.run();
        else AdLoader.showOrLoad(activity, "disconnect", unlock);
    }

    /** After a second, asks HomeFragment to check the service, for the session of token. */
    public static void scheduleDisconnect(Activity activity, int token) {
        Context context = activity.getApplicationContext();
        new TaskScheduler.DelayedTask(() -> {
            Intent intent = new Intent("connectionState");
            intent.putExtra("type", -150);
            intent.putExtra("disconnect_arg", token);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }, DISCONNECT_DELAY);
    }

    /** The context itself when it is an activity, else the app's current activity. */
    private static Activity activityOf(Context context) {
        if (context instanceof Activity) return (Activity) context;
        return AppOpenManager.getCurrentActivity();
    }

    private static void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) task.run();
        else new Handler(Looper.getMainLooper()).post(task);
    }
}
