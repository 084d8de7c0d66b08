package com.brimevex.free.ads;

import android.content.Context;
import android.view.ViewGroup;

import com.brimevex.free.util.AppConfig;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * The banner ad: "banner", or "native" (a medium rectangle) in its place. Loaded on the splash
 * and kept for the home screen's banner place (AdLoader.attachView).
 */
public class AdMobInit {
    /**
     * The one banner or native ad for the process, set only once it fills. It is built on the
     * application context, so it is not tied to one activity.
     */
    private static AdView loaded;

    public AdMobInit(Context context) {
    }

    /** Loads the "native" ad unless a banner ad is loaded; says whether one is. */
    public boolean loadNative(Context context) {
        return load(context, "native", AdSize.MEDIUM_RECTANGLE);
    }

    /** Loads the "banner" ad unless a banner ad is loaded; says whether one is. */
    public boolean loadBanner(Context context) {
        return load(context, "banner", AdSize.BANNER);
    }

    public void destory() {
        if (loaded == null) return;
        // Taken out of its place first, so no layout keeps the destroyed view.
        if (loaded.getParent() != null) ((ViewGroup) loaded.getParent()).removeView(loaded);
        loaded.destroy();
        loaded = null;
    }

    private static boolean load(Context context, String placement, AdSize size) {
        // loaded is set only on fill, so calls made during a pending load start more loads. The
        // last one to fill is kept.
        if (loaded == null && AdLoader.isEnabled(placement)) {
            AdView view = new AdView(context.getApplicationContext());
            view.setAdUnitId(AppConfig.getConfig("admob", placement, "unit"));
            view.setAdSize(size);
            view.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    loaded = view;
                    placeBanner();
                }
            });
            view.loadAd(new AdRequest.Builder().build());
        }
        // A load started just now cannot count yet, so the first call returns false.
        return loaded != null;
    }

    /** Puts the loaded ad in the home banner's place, once there is one. */
    static void placeBanner() {
        ViewGroup place = AdLoader.bannerPlace;
        // Already in this place: adding it again would throw, since a view has one parent.
        if (loaded == null || place == null || loaded.getParent() == place) return;
        // Detached from the old screen's place, because addView throws for a view that still has a
        // parent.
        if (loaded.getParent() != null) ((ViewGroup) loaded.getParent()).removeView(loaded);
        place.addView(loaded);
    }
}
