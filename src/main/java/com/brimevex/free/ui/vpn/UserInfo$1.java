/*
 * Listens for broadcasts and, when one carries a "type" extra equal to show_reward, shows a
 * rewarded ad on the owning UserInfo screen. onReceive checks the extra, builds an AdLoader from a
 * new AppConfig, and posts a Runnable to the owner's UI thread. That Runnable calls the static
 * bridge, which calls showRewardAd. Any exception raised inside onReceive is printed and
 * swallowed, but one thrown later on the UI thread is not caught here.
 */
package com.brimevex.free.ui.vpn;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brimevex.free.ads.AdHelper;
import com.brimevex.free.ads.AdLoader;
import com.brimevex.free.util.AppConfig;

final class UserInfo$1
extends BroadcastReceiver {
    final UserInfo this$0;

    public static void $r8$lambda$3n0JknSoGFIoUQnZDesGlOQh_xA(UserInfo$1 receiver, AdLoader adLoader) {
        receiver.showRewardAd(adLoader);
    }

    UserInfo$1(UserInfo userInfo) {
        this.this$0 = userInfo;
    }

    private void showRewardAd(AdLoader adLoader) {
        // Uses the owner's activity field as both the context source and the host of the ad, so it
        // must be non-null when the Runnable runs.
        Activity activity = this.this$0.activity;
        new AdHelper(activity.getApplicationContext()).showRewardedAd(activity);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            String type = intent.getStringExtra("type");
            // A missing "type" extra makes type null, and the NullPointerException is
            // caught below, so such broadcasts are ignored. The comparison ignores case.
            if (type.equalsIgnoreCase("show_reward")) {
                AppConfig appConfig = new AppConfig();
                AdLoader adLoader = new AdLoader(appConfig);
                this.this$0.runOnUiThread(new UserInfo$1$$ExternalSyntheticLambda0(this, adLoader));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
