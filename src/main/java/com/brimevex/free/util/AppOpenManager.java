/*
 * Tracks how many activities are started and shows the held "app_open" ad on the first start after
 * all activities stopped. Each start also remembers the activity and fetches a new ad when none is
 * held. Callers that hold only a context use currentActivity. showing() builds the full-screen
 * callback that ad code uses to keep isShowingAd, which the shows here and in AdLoader check.
 */
package com.brimevex.free.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.appopen.AppOpenAdLoadCallback;

/**
 * Shows the "app_open" ad when the app comes back after all its activities were stopped, and
 * keeps the current activity for callers that hold only a context.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {
    /** True while a full-screen ad is on screen. */
    public static boolean isShowingAd = false;
    /**
     * Set on start and on resume. It is cleared on destroy only if that activity is still the
     * current one, so destroying an older activity keeps the newer one.
     */
    public static Activity currentActivity;

    private final Application application;
    private AppOpenAd appOpenAd;
    /**
     * The count of started but not yet stopped activities.
     */
    private int startedActivities;
    /**
     * Set once the count drops to 0 and cleared on the next start. It stays false at a cold start,
     * so the first launch shows no app-open ad.
     */
    private boolean inBackground;

    public AppOpenManager(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    /** Keeps isShowingAd while a full-screen ad shows; done runs once it closed or failed. */
    public static FullScreenContentCallback showing(Runnable done) {
        return new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                isShowingAd = true;
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                isShowingAd = false;
                if (done != null) done.run();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                // A failure to show is handled like a dismissal, so isShowingAd is reset and done
                // still runs when the ad cannot show.
                onAdDismissedFullScreenContent();
            }
        };
    }

    private void fetchAd() {
        // At most one app-open ad is held, and none is fetched while the placement is off.
        if (appOpenAd != null || !AppConfig.isEnabled("admob", "app_open", "status")) return;
        AppOpenAd.load(application, AppConfig.getConfig("admob", "app_open", "unit"), new AdRequest.Builder().build(), new AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                Log.d("AppOpenManager", "app_open: " + error.getMessage());
            }
        });
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
        // The post-increment compares the count before this start. When switching from A to B, B
        // starts before A stops, so the count goes 1 to 2 and no ad shows. After A alone stops,
        // the count is 0 and the next start shows the ad.
        if (startedActivities++ == 0 && inBackground && appOpenAd != null && !isShowingAd) {
            appOpenAd.setFullScreenContentCallback(showing(null));
            appOpenAd.show(activity);
            // Each ad is dropped after one show; fetchAd below loads the next one.
            appOpenAd = null;
        }
        inBackground = false;
        fetchAd();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--startedActivities == 0) inBackground = true;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (currentActivity == activity) currentActivity = null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
