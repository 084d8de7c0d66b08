/*
 * Runnable that captures a broadcast receiver and an AdLoader; the receiver posts it to the UI
 * thread, and running it passes both to the receiver's static bridge, which shows a rewarded ad.
 */
package com.brimevex.free.ui.vpn;

import com.brimevex.free.ads.AdLoader;

public final class UserInfo$1$$ExternalSyntheticLambda0
implements Runnable {
    public final UserInfo$1 f$0;
    public final AdLoader f$1;

    public UserInfo$1$$ExternalSyntheticLambda0(UserInfo$1 receiver, AdLoader adLoader) {
        this.f$0 = receiver;
        this.f$1 = adLoader;
    }

    @Override
    public final void run() {
        UserInfo$1.$r8$lambda$3n0JknSoGFIoUQnZDesGlOQh_xA(this.f$0, this.f$1);
    }
}
