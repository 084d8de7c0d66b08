package com.brimevex.free.util;

import android.content.Context;

public class NetworkUtil2 {

    public static boolean isOnline(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }
}
