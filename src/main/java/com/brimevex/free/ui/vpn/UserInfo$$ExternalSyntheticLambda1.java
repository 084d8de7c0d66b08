/*
 * Menu click listener that passes its stored UserInfo and the clicked item to one static native
 * method.
 */
package com.brimevex.free.ui.vpn;

import android.view.MenuItem;

public final class UserInfo$$ExternalSyntheticLambda1
implements MenuItem.OnMenuItemClickListener {
    public final UserInfo f$0;

    public UserInfo$$ExternalSyntheticLambda1(UserInfo userInfo) {
        this.f$0 = userInfo;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // The native method's boolean tells the menu whether the click was handled.
        return UserInfo.$r8$lambda$0_bkkcZ5otNyx4OqX3cXeJdEoyE(this.f$0, menuItem);
    }
}
