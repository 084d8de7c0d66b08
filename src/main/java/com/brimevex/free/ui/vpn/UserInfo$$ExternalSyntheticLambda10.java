/*
 * Runnable that stores one UserInfo and, when run, passes it to a single static native UserInfo
 * method, returning nothing.
 */
package com.brimevex.free.ui.vpn;

public final class UserInfo$$ExternalSyntheticLambda10
implements Runnable {
    public final UserInfo f$0;

    public UserInfo$$ExternalSyntheticLambda10(UserInfo userInfo) {
        this.f$0 = userInfo;
    }

    @Override
    public final void run() {
        UserInfo.$r8$lambda$kwCCzB_Kl74Vj1tmgPq0YmMwT_g(this.f$0);
    }
}
