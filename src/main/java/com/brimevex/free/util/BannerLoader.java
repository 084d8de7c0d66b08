package com.brimevex.free.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brimevex.free.ads.AdMobInit;

/**
 * The home banner: a loaded ad goes into the place given by AdLoader.attachView (topbanner).
 */
public class BannerLoader {

    public BannerLoader() {
    }

    /** Shows the "banner" ad, or the "native" one when no banner is loaded; loads them if needed. */
    public void showBanner(Context context, AppConfig config) {
        if (context == null) return;
        Context app = context.getApplicationContext();
        onMain(() -> {
            AdMobInit ads = new AdMobInit(app);
            if (!ads.loadBanner(app)) ads.loadNative(app);
        });
    }

    /** Loads the "banner" ad; it shows once it has loaded. */
    public void loadBanner(Activity activity, AppConfig config) {
        if (activity == null) return;
        Context app = activity.getApplicationContext();
        onMain(() -> new AdMobInit(app).loadBanner(app));
    }

    // ad views are built and added on the main thread; HomeFragment may call from a worker
    private static void onMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) task.run();
        else new Handler(Looper.getMainLooper()).post(task);
    }
}
