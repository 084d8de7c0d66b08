package com.brimevex.free.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/** Where the config server is, and the key its answer is encrypted with. */
public class Variables {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("app_pref", Context.MODE_PRIVATE);
    }

    /** The saved server address, else the one Remote Config gives. */
    public String getAddress(Context context) {
        // A saved address wins over Remote Config until getNewAddress replaces it.
        String address = prefs(context).getString("server_address", null);
        return address != null ? address : FirebaseRemoteConfig.getInstance().getString("url");
    }

    /** Replaces the saved server address with the one Remote Config gives now. */
    public void getNewAddress(Context context) {
        // apply updates the in-memory prefs at once, so the next getAddress already returns this
        // value.
        prefs(context).edit().putString("server_address", FirebaseRemoteConfig.getInstance().getString("url")).apply();
    }

    /** The key of the config's encryption (MyApplication.decrypt). */
    public String getDex() {
        return "brimevex-free-config";
    }
}
