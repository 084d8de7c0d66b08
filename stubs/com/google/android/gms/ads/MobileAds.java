/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads, not served here). Only the members
 * the app calls. There is no network and no ad server: every load answers before it returns, with
 * "No fill" (code 3) unless a test turned fills on with setFill(true).
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static final String ERROR_DOMAIN = "com.google.android.gms.ads";

    private static volatile boolean fill = false;

    private MobileAds() {
    }

    /**
     * Does nothing here, while the SDK starts its initialization.
     */
    public static void initialize(Context context) {
    }

    /**
     * Stand-in only, not in the real SDK: whether loads fill. For tests (reset it after use);
     * the app never sets it.
     */
    public static void setFill(boolean value) {
        fill = value;
    }

    /** Stand-in only: read by the stand-in's loads. */
    public static boolean hasFill() {
        return fill;
    }
}
