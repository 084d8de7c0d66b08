package com.brimevex.free.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

/**
 * The banner ads: "banner" (AdSize.BANNER) and its fallback "native" (a medium rectangle). They
 * are loaded on the splash and kept for the home screen, so they live in static fields and are
 * built on the application context.
 */
public class AdMobInit {
    private static final String TAG = "AdMobInit";

    private static AdView bannerView;
    private static boolean bannerLoaded;
    private static AdView nativeView;
    private static boolean nativeLoaded;

    public AdMobInit(Context context) {
    }

    /**
     * Whether a "native" ad is loaded, loading one when none is loaded or loading. A loaded ad
     * goes into the home banner's place once there is one (AdLoader.attachView).
     */
    public boolean loadNative(Context context) {
        if (nativeView == null) load(context, "native", AdSize.MEDIUM_RECTANGLE);
        else placeBanner();
        return nativeLoaded;
    }

    /** Whether a "banner" ad is loaded, loading one when none is loaded or loading. */
    public boolean loadBanner(Context context) {
        if (bannerView == null) load(context, "banner", AdSize.BANNER);
        else placeBanner();
        return bannerLoaded;
    }

    /** Frees the loaded ad views. */
    public void destory() {
        free(bannerView);
        free(nativeView);
        bannerView = null;
        nativeView = null;
        bannerLoaded = false;
        nativeLoaded = false;
    }

    /** Loads the placement's ad into a new view kept in its field, unless the placement is off. */
    private static void load(Context context, String placement, AdSize size) {
        String unit = AdLoader.unitId(placement);
        if (!AdLoader.isEnabled(placement) || unit == null) return;
        AdView view = new AdView(context.getApplicationContext());
        view.setAdUnitId(unit);
        view.setAdSize(size);
        view.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (view == bannerView) bannerLoaded = true;
                else if (view == nativeView) nativeLoaded = true;
                placeBanner();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                Log.d(TAG, placement + ": " + error.getMessage());
                view.destroy();
                if (view == bannerView) bannerView = null;
                else if (view == nativeView) nativeView = null;
            }
        });
        // set before loadAd, which may answer at once; a view freed by destory() is ignored
        if (placement.equals("banner")) bannerView = view;
        else nativeView = view;
        view.loadAd(new AdRequest.Builder().build());
    }

    /** Puts the loaded banner, else the loaded native ad, in the home banner's place. */
    static void placeBanner() {
        ViewGroup place = AdLoader.bannerPlace();
        View ad = bannerLoaded ? bannerView : nativeLoaded ? nativeView : null;
        if (place == null || ad == null || ad.getParent() == place) return;
        if (ad.getParent() instanceof ViewGroup) ((ViewGroup) ad.getParent()).removeView(ad);
        place.removeAllViews();
        place.addView(ad);
    }

    private static void free(AdView view) {
        if (view == null) return;
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        view.destroy();
    }
}
