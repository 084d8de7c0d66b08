/*
 * Runnable that stores one UserInfo and, when run, passes it to a single static native UserInfo
 * method.
 */
package com.brimevex.free.ui.vpn;

public final class UserInfo$$ExternalSyntheticLambda6
implements Runnable {
    public final UserInfo f$0;

    public UserInfo$$ExternalSyntheticLambda6(UserInfo userInfo) {
        this.f$0 = userInfo;
    }

    @Override
    public final void run() {
        UserInfo.$r8$lambda$mjSlj_HN8zZWHIpb_BL4FirFCBQ(this.f$0);
    }
}
