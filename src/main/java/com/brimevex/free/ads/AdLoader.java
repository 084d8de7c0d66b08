package com.brimevex.free.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.brimevex.free.util.AppConfig;
import com.brimevex.free.util.AppOpenManager;
import com.brimevex.vpn.free.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * The interstitial placements: preload keeps one ad loaded per placement, tryShow shows it once.
 * Also keeps the home banner's place given by attachView.
 */
public class AdLoader {
    /**
     * Placement names under "admob" in the config; each has a "status" and a "unit".
     */
    private static final String[] INTERSTITIALS = {"connect", "disconnect", "back", "exit"};
    /**
     * At most one ready ad per placement. show removes it, so each ad shows once, and preload must
     * run again for the next.
     */
    private static final Map<String, InterstitialAd> loaded = new HashMap<>();
    /**
     * Set by attachView and read by AdMobInit.placeBanner; it holds the view of the screen
     * attached last.
     */
    static ViewGroup bannerPlace;

    /** The getters of AppConfig are static: they read the config loaded last. */
    public AdLoader(AppConfig config) {
    }

    public static void loadAds(Activity activity) {
        preload(activity);
    }

    /** Loads an interstitial for each enabled placement that has none loaded. */
    public static void preload(Activity activity) {
        for (String placement : INTERSTITIALS) {
            // Only filled ads are tracked, not pending loads. Calling preload again before a load
            // finishes starts another, and the later fill replaces the earlier one.
            if (!isEnabled(placement) || loaded.containsKey(placement)) continue;
            InterstitialAd.load(activity, AppConfig.getConfig("admob", placement, "unit"), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    loaded.put(placement, ad);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    // A failed placement stays empty until the next preload.
                    Log.d("AdLoader", placement + ": " + error.getMessage());
                }
            });
        }
    }

    /** Shows the loaded ad of the placement; false when it is off or none is loaded. */
    public boolean tryShow(Activity activity, String placement) {
        return show(activity, placement, null);
    }

    public static void showBackAd(Activity activity) {
        // The empty AppConfig constructor loads nothing, so the config loaded last stays in use.
        new AdLoader(new AppConfig()).tryShow(activity, "back");
    }

    public static void showExitAd(Activity activity) {
        new AdLoader(new AppConfig()).tryShow(activity, "exit");
    }

    /** Keeps the home banner's place (topbanner) and puts a loaded banner in it. */
    public void attachView(Activity activity, View rootView) {
        // This is set before placeBanner runs, so a banner that filled earlier (on the splash)
        // moves into this screen.
        bannerPlace = rootView.findViewById(R.id.topbanner);
        AdMobInit.placeBanner();
    }

    static boolean isEnabled(String placement) {
        return AppConfig.isEnabled("admob", placement, "status");
    }

    /** Shows the placement's loaded ad, done running once it closed or failed to show. */
    static boolean show(Activity activity, String placement, Runnable done) {
        // These checks come before remove. A placement that is off, or an ad already showing,
        // leaves the loaded ad in place for later.
        if (activity == null || !isEnabled(placement) || AppOpenManager.isShowingAd) return false;
        // Removed before show, so a second call made before this ad closes cannot show it again.
        InterstitialAd ad = loaded.remove(placement);
        if (ad == null) return false;
        // done runs from the callback only. When this returns false, running it is left to the
        // caller.
        ad.setFullScreenContentCallback(AppOpenManager.showing(done));
        ad.show(activity);
        return true;
    }
}
