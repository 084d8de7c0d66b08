/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads, not served here): a banner view.
 * loadAd answers before it returns: onAdFailedToLoad with "No fill" (code 3), or onAdLoaded when
 * a test called MobileAds.setFill(true). It draws nothing; the SDK renders the ads.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // as the real SDK does
        if (adUnitId == null || adSize == null)
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        // Without a listener nothing loads here, while the SDK still loads the ad.
        if (listener == null) return;
        if (MobileAds.hasFill()) listener.onAdLoaded();
        else listener.onAdFailedToLoad(new LoadAdError(3, "No fill.", MobileAds.ERROR_DOMAIN));
    }

    public void destroy() {
        listener = null;
    }
}
