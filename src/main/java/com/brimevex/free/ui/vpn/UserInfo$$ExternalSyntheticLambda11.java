/*
 * Runnable that stores one UserInfo and, when run, passes it to a single static native UserInfo
 * method, returning nothing.
 */
package com.brimevex.free.ui.vpn;

public final class UserInfo$$ExternalSyntheticLambda11
implements Runnable {
    public final UserInfo f$0;

    public UserInfo$$ExternalSyntheticLambda11(UserInfo userInfo) {
        this.f$0 = userInfo;
    }

    @Override
    public final void run() {
        UserInfo.$r8$lambda$CeRJh972hkmyj20iLOf8LcehhRY(this.f$0);
    }
}
