/*
 * Runnable that stores one UserInfo and, when run, passes it to a single static native UserInfo
 * method.
 */
package com.brimevex.free.ui.vpn;

public final class UserInfo$$ExternalSyntheticLambda8
implements Runnable {
    public final UserInfo f$0;

    public UserInfo$$ExternalSyntheticLambda8(UserInfo userInfo) {
        this.f$0 = userInfo;
    }

    @Override
    public final void run() {
        UserInfo.$r8$lambda$9HwGSd42fjfoQl5H6qXA2J3RQLk(this.f$0);
    }
}
