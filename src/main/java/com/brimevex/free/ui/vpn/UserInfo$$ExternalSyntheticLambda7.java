/*
 * Runnable that stores one UserInfo and, when run, passes it to a single static native UserInfo
 * method.
 */
package com.brimevex.free.ui.vpn;

public final class UserInfo$$ExternalSyntheticLambda7
implements Runnable {
    public final UserInfo f$0;

    public UserInfo$$ExternalSyntheticLambda7(UserInfo userInfo) {
        this.f$0 = userInfo;
    }

    @Override
    public final void run() {
        UserInfo.$r8$lambda$ka24JO7PhmLWi9Elk8zD0sdHTM4(this.f$0);
    }
}
