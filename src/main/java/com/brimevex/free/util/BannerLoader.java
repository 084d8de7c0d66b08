package com.brimevex.free.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brimevex.free.ads.AdMobInit;

/** The home banner: a loaded ad goes into the place given by AdLoader.attachView (topbanner). */
public class BannerLoader {

    /** Shows the "banner" ad, or the "native" one when no banner fills; on the main thread. */
    public void showBanner(Context context, AppConfig config) {
        AdMobInit ads = new AdMobInit(context);
        // Posted to the main looper, where the AdView is built and loaded.
        new Handler(Looper.getMainLooper()).post(() -> {
            // loadBanner is true only for an ad that filled earlier, so a first call starts both
            // loads. The one that fills last is kept.
            if (!ads.loadBanner(context)) ads.loadNative(context);
        });
    }

    public void loadBanner(Activity activity, AppConfig config) {
        new AdMobInit(activity).loadBanner(activity);
    }
}
