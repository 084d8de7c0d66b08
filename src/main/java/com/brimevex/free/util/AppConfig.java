/*
 * Holds one parsed JSON config in a static field that all getters read, whichever instance loaded
 * it. The String constructor parses and replaces it. The Context constructor parses the app_pref
 * "json" copy. The empty constructor changes nothing. Lookups never throw: a missing key gives
 * null, -1, false or an empty array. The set* methods copy chosen values into app_pref.
 */
package com.brimevex.free.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The config the config server sends (one JSON object), as saved in app_pref "json". Every
 * constructor but the empty one loads a config; the getters read the one loaded last.
 */
public class AppConfig {
    /**
     * Static and volatile: each load replaces it for every thread. It starts empty, so getters
     * return their defaults before the first load.
     */
    private static volatile JSONObject config = new JSONObject();

    public AppConfig() {
    }

    public AppConfig(Context context) {
        // An unsaved config reads as "{}", which loads an empty config.
        this(prefs(context).getString("json", "{}"));
    }

    public AppConfig(String json) {
        try {
            config = new JSONObject(json);
        } catch (Exception e) {
            // On a parse error only the stack trace is printed, and the config loaded before stays
            // in use.
            e.printStackTrace();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("app_pref", Context.MODE_PRIVATE);
    }

    /** A top-level value as text, null when absent. */
    public static String getValue(String key) {
        // isNull is true for both a missing key and a JSON null, so both give null. Any other
        // value becomes text, e.g. 5 gives "5".
        return config.isNull(key) ? null : config.optString(key);
    }

    /** A top-level number, -1 when absent. */
    public static int getIntValue(String key) {
        // optInt also converts numeric text, so "12" gives 12; anything else gives -1.
        return config.optInt(key, -1);
    }

    public static String getAppString(String key) {
        return getValue(key);
    }

    public static String getSetting(String key) {
        return getValue(key);
    }

    public static String getOption(String key) {
        return getValue(key);
    }

    public static String getText(String key) {
        return getValue(key);
    }

    public static String getConfig(String key) {
        return getValue(key);
    }

    public static int getSettingInt(String key) {
        return getIntValue(key);
    }

    public static int getIntOption(String key) {
        return getIntValue(key);
    }

    public static long getLongConfig(String key) {
        return config.optLong(key, -1);
    }

    public static JSONArray getArray(String key) {
        JSONArray array = config.optJSONArray(key);
        // A new empty array when the key is missing or not an array, so callers can loop without a
        // null check.
        return array == null ? new JSONArray() : array;
    }

    private static JSONObject getObject(String group, String name) {
        JSONObject object = config.optJSONObject(group);
        // Null when either the group or the name is missing or is not an object.
        return object == null ? null : object.optJSONObject(name);
    }

    /** group.name.key as text, null when absent. */
    public static String getConfig(String group, String name, String key) {
        JSONObject object = getObject(group, name);
        return object == null || object.isNull(key) ? null : object.optString(key);
    }

    public static boolean isEnabled(String group, String name, String key) {
        JSONObject object = getObject(group, name);
        // False unless the value is true or the text "true".
        return object != null && object.optBoolean(key);
    }

    public static int getInt(String group, String name, String key) {
        JSONObject object = getObject(group, name);
        return object == null ? -1 : object.optInt(key, -1);
    }

    /** servers[index].key, null past the end of the list. */
    public static String getServerConfig(int index, String key) {
        // optJSONObject gives null for a negative index or one past the end, which makes the
        // result null.
        JSONObject server = getArray("servers").optJSONObject(index);
        return server == null || server.isNull(key) ? null : server.optString(key);
    }

    public void setDefaultServer(Context context) {
        // Uses "default_server", or 0 when it is absent.
        prefs(context).edit().putInt("current_server", config.optInt("default_server", 0)).apply();
    }

    public void setNetworkType(Context context) {
        prefs(context).edit().putString("network_type", getValue("network_type")).apply();
    }

    public void setAdsLoadWhenConnected(Context context) {
        // Saves false when the key is absent.
        prefs(context).edit().putBoolean("ads_load_when_connected", config.optBoolean("ads_load_when_connected")).apply();
    }
}
