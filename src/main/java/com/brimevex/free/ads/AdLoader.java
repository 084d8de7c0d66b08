package com.brimevex.free.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.brimevex.free.util.AppConfig;
import com.brimevex.free.util.AppOpenManager;
import com.brimevex.vpn.free.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The interstitial placements: preload keeps one ad loaded per placement, tryShow shows it once.
 * Also keeps the home banner's place given by attachView.
 */
public class AdLoader {
    private static final String TAG = "AdLoader";
    private static final String[] INTERSTITIALS = {"connect", "disconnect", "back", "exit"};

    private static final Map<String, InterstitialAd> loaded = new ConcurrentHashMap<>();
    private static final Set<String> loading = ConcurrentHashMap.newKeySet();
    private static WeakReference<ViewGroup> bannerPlace = new WeakReference<>(null);

    /** The getters of AppConfig are static: they read the config loaded last. */
    public AdLoader(AppConfig config) {
    }

    public static void loadAds(Activity activity) {
        preload(activity);
    }

    /** Loads an interstitial for each enabled placement that has none loaded or loading. */
    public static void preload(Activity activity) {
        if (activity == null) return;
        Context context = activity.getApplicationContext();
        for (String placement : INTERSTITIALS) {
            String unit = unitId(placement);
            if (!isEnabled(placement) || unit == null || loaded.containsKey(placement) || !loading.add(placement))
                continue;
            InterstitialAd.load(context, unit, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    loading.remove(placement);
                    loaded.put(placement, ad);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    loading.remove(placement);
                    Log.d(TAG, placement + ": " + error.getMessage());
                }
            });
        }
    }

    /** Shows the loaded ad of the placement; false when it is off or none is loaded. */
    public boolean tryShow(Activity activity, String placement) {
        return show(activity, placement, null);
    }

    public static void showBackAd(Activity activity) {
        new AdLoader(new AppConfig()).tryShow(activity, "back");
    }

    public static void showExitAd(Activity activity) {
        new AdLoader(new AppConfig()).tryShow(activity, "exit");
    }

    /** Keeps the home banner's place (topbanner) of rootView and puts a loaded banner in it. */
    public void attachView(Activity activity, View rootView) {
        if (rootView == null) return;
        bannerPlace = new WeakReference<>(rootView.findViewById(R.id.topbanner));
        AdMobInit.placeBanner();
    }

    static ViewGroup bannerPlace() {
        return bannerPlace.get();
    }

    static boolean isEnabled(String placement) {
        return AppConfig.isEnabled("admob", placement, "status");
    }

    /** The placement's unit id, null when unset. */
    static String unitId(String placement) {
        String unit = AppConfig.getConfig("admob", placement, "unit");
        return unit == null || unit.isEmpty() ? null : unit;
    }

    /**
     * Shows the loaded ad of the placement; done runs once it was closed or failed to show.
     * Returns whether an ad was shown.
     */
    static boolean show(Activity activity, String placement, Runnable done) {
        if (!canShow(activity) || !isEnabled(placement)) return false;
        InterstitialAd ad = loaded.remove(placement);
        if (ad == null) return false;
        display(activity, ad, done);
        return true;
    }

    /**
     * Shows the placement's loaded ad, or else loads one and shows it. done runs once the ad was
     * closed or could not be shown, and right away when the placement is off.
     */
    static void showOrLoad(Activity activity, String placement, Runnable done) {
        if (show(activity, placement, done)) return;
        String unit = unitId(placement);
        if (!canShow(activity) || !isEnabled(placement) || unit == null) {
            done.run();
            return;
        }
        InterstitialAd.load(activity.getApplicationContext(), unit, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                if (canShow(activity)) display(activity, ad, done);
                else done.run();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                Log.d(TAG, placement + ": " + error.getMessage());
                done.run();
            }
        });
    }

    private static boolean canShow(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed() && !AppOpenManager.isShowingAd;
    }

    private static void display(Activity activity, InterstitialAd ad, Runnable done) {
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                AppOpenManager.isShowingAd = true;
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                AppOpenManager.isShowingAd = false;
                if (done != null) done.run();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                AppOpenManager.isShowingAd = false;
                Log.d(TAG, "show: " + error.getMessage());
                if (done != null) done.run();
            }
        });
        ad.show(activity);
    }
}
