/*
 * Runnable that stores one UserInfo and, when run, passes it to a single static native UserInfo
 * method.
 */
package com.brimevex.free.ui.vpn;

public final class UserInfo$$ExternalSyntheticLambda0
implements Runnable {
    public final UserInfo f$0;

    public UserInfo$$ExternalSyntheticLambda0(UserInfo userInfo) {
        this.f$0 = userInfo;
    }

    @Override
    public final void run() {
        UserInfo.$r8$lambda$d5Ig9c_Zaq1kcvWTfcLcuXKydBI(this.f$0);
    }
}
