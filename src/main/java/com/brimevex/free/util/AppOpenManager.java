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

import java.lang.ref.WeakReference;

/**
 * Shows the "app_open" ad when the app comes back to the foreground after all its activities were
 * stopped, and keeps the current activity for callers that hold only a context.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "AppOpenManager";
    // an app-open ad expires after four hours
    private static final long AD_LIFETIME = 4 * 3600 * 1000L;

    /** True while a full-screen ad is on screen: the app-open ad, or one of the ads package. */
    public static volatile boolean isShowingAd = false;

    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);

    private final Application application;
    private AppOpenAd appOpenAd;
    private long loadTime;
    private boolean loading;
    private int startedActivities;
    private boolean inBackground;

    public AppOpenManager(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    /** The activity started last and not yet destroyed, or null. */
    public static Activity getCurrentActivity() {
        return currentActivity.get();
    }

    private boolean isEnabled() {
        return AppConfig.isEnabled("admob", "app_open", "status");
    }

    private boolean hasAd() {
        return appOpenAd != null && System.currentTimeMillis() - loadTime < AD_LIFETIME;
    }

    private void fetchAd() {
        String unit = AppConfig.getConfig("admob", "app_open", "unit");
        if (loading || hasAd() || !isEnabled() || unit == null || unit.isEmpty()) return;
        loading = true;
        AppOpenAd.load(application, unit, new AdRequest.Builder().build(), new AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                loading = false;
                appOpenAd = ad;
                loadTime = System.currentTimeMillis();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                loading = false;
                Log.d(TAG, "app_open: " + error.getMessage());
            }
        });
    }

    private void showAdIfAvailable(Activity activity) {
        if (isShowingAd || !isEnabled() || !hasAd()) {
            fetchAd();
            return;
        }
        AppOpenAd ad = appOpenAd;
        appOpenAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                isShowingAd = true;
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                isShowingAd = false;
                fetchAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                isShowingAd = false;
                fetchAd();
            }
        });
        ad.show(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = new WeakReference<>(activity);
        startedActivities++;
        if (startedActivities == 1 && inBackground) {
            inBackground = false;
            showAdIfAvailable(activity);
        } else {
            fetchAd();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedActivities > 0) startedActivities--;
        // a rotation stops and restarts the activity without leaving the app
        if (startedActivities == 0 && !activity.isChangingConfigurations()) inBackground = true;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (currentActivity.get() == activity) currentActivity = new WeakReference<>(null);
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
