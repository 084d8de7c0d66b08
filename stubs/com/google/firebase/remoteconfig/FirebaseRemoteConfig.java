package com.google.firebase.remoteconfig;

import android.app.AppGlobals;
import android.app.Application;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Remote Config, which is not served here and has no Firebase project to
 * ask: a fetch activates the in-app defaults (setDefaultsAsync, a defaultsMap XML resource), so
 * the app gets those values as if the console held them.
 */
public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final Application app;
    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();

    private FirebaseRemoteConfig(Application app) {
        this.app = app;
    }

    /** The instance of the running application. */
    public static synchronized FirebaseRemoteConfig getInstance() {
        Application app = AppGlobals.getInitialApplication();
        if (instance == null || instance.app != app) instance = new FirebaseRemoteConfig(app);
        return instance;
    }

    /**
     * The settings are ignored here, while Remote Config applies them.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /** Reads a defaultsMap XML resource: entry elements holding a key and a value. */
    public synchronized Task<Void> setDefaultsAsync(int resourceId) {
        try (XmlResourceParser parser = app.getResources().getXml(resourceId)) {
            String tag = null, key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) tag = parser.getName();
                else if (event == XmlPullParser.END_TAG) tag = null;
                else if (event == XmlPullParser.TEXT && "key".equals(tag)) key = parser.getText().trim();
                else if (event == XmlPullParser.TEXT && "value".equals(tag)) defaults.put(key, parser.getText().trim());
            }
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /** Activates the defaults; the result says whether the active values changed. */
    public synchronized Task<Boolean> fetchAndActivate() {
        // Nothing is fetched here, while Remote Config fetches from the server before it
        // activates.
        boolean updated = !active.equals(defaults);
        active.putAll(defaults);
        return Tasks.forResult(updated);
    }

    /** The active value, else the default, else "" as Remote Config answers. */
    public synchronized String getString(String key) {
        String value = active.containsKey(key) ? active.get(key) : defaults.get(key);
        return value == null ? "" : value;
    }
}
