/*
 * Starts the app's shared services when the process is created and loads the remote configuration
 * that the splash screen waits for. It sets up Firebase Remote Config, which stores a fetched
 * "url" value as "server_address" in the "app_pref" preferences. Next it decides where the
 * configuration comes from. With no network and no VPN running, it reports "network". When a VPN
 * is connected, it uses the cached "json". Otherwise it downloads a hex-encoded AES payload with
 * OkHttp, decrypts it, validates it and caches it. Each outcome ends in a delayed local broadcast
 * on the "NewAddressFetched" action, carrying a "type" extra that Starter reads.
 */
package com.brimevex.free.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDexApplication;
import androidx.preference.PreferenceManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.brimevex.free.util.AppConfig;
import com.brimevex.free.util.AppOpenManager;
import com.brimevex.free.util.RequestManager;
import com.brimevex.free.util.Variables;
import com.brimevex.vpn.free.R;
import com.tencent.mmkv.MMKV;
import com.v2ray.ang.service.V2RayVpnService;

import de.blinkt.openvpn.core.OpenVPNService;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.CacheControl;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends MultiDexApplication {
    /**
     * Assigned in onCreate and kept static so other classes can reach it through the application
     * class; it stays null if the constructor throws.
     */
    public static AppOpenManager appOpenManager;
    private SharedPreferences pref;
    /**
     * True when there was no parseable cached config at startup; Init then sends "load_banners"
     * instead of "ok".
     */
    private boolean fast_start = false;
    private boolean v2ray_enabled = true;

    @Override
    public void onCreate() {
        super.onCreate();
        // Remote config and MMKV are set up before the try block, so a failure in the startup
        // steps below cannot skip them.
        initRemoteConfig();
        if (v2ray_enabled) v2ray();
        try {
            appOpenManager = new AppOpenManager(this);
            // initStartUp must come before start, because fetchOffline reads the pref field that
            // initStartUp assigns.
            initStartUp();
            start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void v2ray() {


        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // The key is written only when it is missing or 0, and it becomes 1; an existing nonzero
        // value is left alone.
        int vCode = pref.getInt("pref_last_version", 0);

        if (vCode == 0) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("pref_last_version", 1);
            editor.apply();
        }

        MMKV.initialize(getApplicationContext());

    }

    private void initRemoteConfig() {
        try {
            FirebaseRemoteConfig instance = FirebaseRemoteConfig.getInstance();
            // Values fetched within the last 3600 seconds (one hour) are served from Firebase's
            // cache instead of a new request.
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(3600).build();
            instance.setConfigSettingsAsync(configSettings);
            instance.setDefaultsAsync(R.xml.remote_config_defaults);
            instance.fetchAndActivate().addOnCompleteListener(task -> {
                try {
                    if (task.isSuccessful()) {
                        // The task result is true only when this call activated newly fetched
                        // values, so an unchanged config leaves "server_address" untouched.
                        boolean updated = task.getResult();
                        if (updated) {
                            SharedPreferences sp = getSharedPreferences("app_pref", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("server_address", instance.getString("url"));
                            editor.apply();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the 32-character lowercase hex MD5 of the string's default-charset bytes, or "" if
     * MD5 is unavailable.
     */
    public static final String md5(final String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns a negative byte into 0..255; for example, byte -1 gives
                // "ff", and byte 5 gives "5", which the loop pads to "05".
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2) h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }



    private void initStartUp() {
        try {
            pref = getSharedPreferences("app_pref", Context.MODE_PRIVATE);
            // has_data also applies the cached settings as a side effect, so it runs here even
            // though only its result sets fast_start.
            if (!has_data()) fast_start = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The outcome depends on two checks. No network and no VPN sends "network". A running VPN
     * always uses the cache, with or without network. Network and no VPN downloads.
     */
    private void start() {
        if (!isNetworkAvailable()) {
            if (isServiceRunning()) {
                // If nothing is cached, fetchOffline returns null and fetch falls through to the
                // network path.
                fetch(fetchOffline());
                return;
            }
            send_broadcast("network");
            return;
        }
        if (isServiceRunning()) {
            fetch(fetchOffline());
            return;
        }
        fetch(null);
    }

    /**
     * A non-null argument means cached data is already in hand, so Init broadcasts at once; null
     * starts a download.
     */
    final void fetch(JSONObject offline_json) {

        if (offline_json == null) {
            // The work runs off the main thread because getAddress and the request setup run
            // before enqueue, and enqueue then delivers its callbacks on OkHttp's own threads.
            Thread thread = new Thread(() -> {
                OkHttpClient client = new OkHttpClient();
                Variables variables = new Variables();
                String address = variables.getAddress(getApplicationContext());
                try {
                    // The no-cache header and FORCE_NETWORK make sure a cached HTTP response is
                    // never used for the config.
                    Request request = new Request.Builder().url(address).addHeader("Cache-Control", "no-cache").cacheControl(CacheControl.FORCE_NETWORK).build();
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // When the request fails, the code asks Variables for a new address,
                            // falls back to the cached config if one exists, and reports the
                            // error. With no cache, no broadcast is sent.
                            try {
                                e.printStackTrace();
                                variables.getNewAddress(getApplicationContext());
                                JSONObject jsonObject = fetchOffline();
                                if (jsonObject != null) fetch(jsonObject);
                                RequestManager manager = new RequestManager();
                                manager.fail_to_open(getApplicationContext(), e.getMessage() + " - FAILED REQUEST");
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // An HTTP error is reported first. If a cache exists it is used; if
                            // not, an IOException is thrown out of the callback.
                            if (!response.isSuccessful()) {
                                response.close();
                                RequestManager manager = new RequestManager();
                                manager.fail_to_open(getApplicationContext(), response.message() + " - Unsuccessfull response");
                                JSONObject jsonObject = fetchOffline();
                                variables.getNewAddress(getApplicationContext());
                                if (jsonObject == null) throw new IOException("Unexpected code " + response);
                                else {
                                    fetch(jsonObject);
                                    return;
                                }
                            }
                            // string() reads the whole body, so the response can be closed right
                            // after.
                            String str = response.body().string();
                            response.close();
                            response.body().close();
                            // Validation decrypts the text and parses it. A payload that fails
                            // either step is reported and not stored, and no broadcast follows.
                            if (!isJSONValid(str)) {
                                RequestManager manager = new RequestManager();
                                manager.fail_to_open(getApplicationContext(), response.message() + " - JSON INVALID");
                                return;
                            }
                            // save_data decrypts a second time and stores the plaintext, so later
                            // fetchOffline calls get JSON, not hex.
                            save_data(str);
                            Init();

                        }
                    });

                } catch (Exception e) {
                    // Reached when the request cannot be built; for example, Request.Builder.url
                    // throws IllegalArgumentException for a malformed address, and a new address
                    // is requested.
                    variables.getNewAddress(getApplicationContext());
                    e.printStackTrace();
                }
            });
            thread.start();
        } else Init();

    }

    /**
     * The broadcast type tells Starter whether to try loading ads before it moves on.
     */
    final void Init() {
        if (fast_start) send_broadcast("load_banners");
        else send_broadcast("ok");

    }

    final void save_data(String msg) {
        try {
            // If decryption fails, nothing is written, so the previous cached config stays in
            // place.
            msg = decryptConfig(msg);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        SharedPreferences.Editor editor = getSharedPreferences("app_pref", Context.MODE_PRIVATE).edit();
        editor.putString("json", msg);
        editor.apply();
    }

    final JSONObject fetchOffline() {
        // This is the same "app_pref" file that save_data writes. It returns null when the key is
        // missing or the text is not a JSON object.
        String message = pref.getString("json", null);
        if (message == null) return null;
        try {
            return new JSONObject(message);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true only if the hex text decrypts and the result parses as a JSON object. Any
     * exception gives false: bad hex, a wrong key or padding, or a top-level array such as "[1]".
     */
    public boolean isJSONValid(String test) {
        try {
            test = decryptConfig(test);
            new JSONObject(test);
        } catch (Exception ex) {
            return false;
        }
        return true;
    }


    private String decryptConfig(String msg) throws Exception {
        return decrypt(new Variables().getDex(), msg);
    }


    /**
     * The key string's UTF-8 bytes are hashed with MD5, giving exactly 16 bytes, which makes an
     * AES-128 key. The cipher runs in ECB mode with PKCS7 padding, and the plaintext is decoded
     * with the platform charset.
     */
    public static String decrypt(String key, String encrypted) throws Exception {
        byte[] raw = key.getBytes("UTF-8");
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        raw = md5.digest(raw);
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES/ECB/PKCS7Padding");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        byte[] original = cipher.doFinal(toByte(encrypted));
        return new String(original);
    }

    /**
     * Each pair of hex characters becomes one byte, and an odd trailing character is ignored. For
     * example, "0aff" gives {10, -1}, since 0xff is 255 and byteValue wraps it to -1. Non-hex
     * pairs throw NumberFormatException.
     */
    public static byte[] toByte(String hexString) {
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
        return result;
    }

    /**
     * Returns true only for a stored, parseable config. On success it also applies the network
     * type and ad settings from AppConfig.
     */
    private boolean has_data() {
        String data = pref.getString("json", null);
        if (data == null) return false;

        try {
            new JSONObject(data);
            AppConfig config = new AppConfig(getApplicationContext());
            config.setNetworkType(getApplicationContext());
            config.setAdsLoadWhenConnected(getApplicationContext());
            // The default server is not reset while a VPN is up, so the active connection's server
            // is kept.
            if (!isServiceRunning()) config.setDefaultServer(getApplicationContext());
            return true;
        } catch (JSONException ex) {
            return false;
        }

    }


    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when no network is active, which counts as unavailable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    private boolean isServiceRunning() {
        // A VPN counts as running if OpenVPN reports "connected" (case ignored) or the V2Ray
        // service shows up among the running services.
        if (OpenVPNService.getStatus().equalsIgnoreCase("connected")) return true;
        if (isv2rayRunning(V2RayVpnService.class)) return true;
        return false;
    }


    private boolean isv2rayRunning(Class<?> serviceClass) {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service the system will report, so the match is
        // not cut off by a limit.
        for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) return true;
        }
        return false;
    }

    /**
     * Both branches post the same intent to the main looper after 500 ms, so the broadcast is sent
     * from the main thread even when called from an OkHttp callback.
     */
    private void send_broadcast(String type) {
        if (Starter.registered) {
            new android.os.Handler(Looper.getMainLooper()).postDelayed(() -> {
                Intent intent = new Intent("NewAddressFetched");
                intent.putExtra("type", type);
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            }, 500);

        } else {
            new android.os.Handler(Looper.getMainLooper()).postDelayed(() -> {
                Intent intent = new Intent("NewAddressFetched");
                intent.putExtra("type", type);
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            }, 500);

        }
    }


}
