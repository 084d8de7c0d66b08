/*
 * Splash screen that shows a blinking loading text and waits for MyApplication's
 * "NewAddressFetched" broadcast. The receiver is built in onCreate and registered in onStart, and
 * it acts only on the first broadcast it gets: "ok" moves on, "network" shows an exit dialog, and
 * "load_banners" tries an AdMob ad first. goToMain uses a launch counter in the "timers"
 * preferences to open Privacy on the first launch and UserInfo after that.
 */
package com.brimevex.free.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import botX.OoOo;

import com.brimevex.free.ads.AdMobInit;
import com.brimevex.free.util.AppConfig;
import com.brimevex.free.util.RequestManager;
import com.brimevex.free.util.Utils;
import com.brimevex.vpn.free.R;

public class Starter extends AppCompatActivity {
    private BroadcastReceiver receiver;
    private boolean checked = false;
    /**
     * Set to true in onStart; MyApplication.send_broadcast reads it when it posts the broadcast.
     */
    public static boolean registered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        OoOo.get(this);
        super.onCreate(savedInstanceState);
        initReceivers();
        setContentView(R.layout.activity_splash_screen);
        loadingAnim();

    }


    @Override
    protected void onStart() {
        // Unregistering first keeps a second onStart from registering the same receiver twice. The
        // receiver is already built because initReceivers runs in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("NewAddressFetched"));
        registered = true;
        super.onStart();

    }


    private void loadingAnim() {
        try {
            TextView loading_txt = findViewById(R.id.loadingText);
            // Fades the text from transparent to opaque over 1000 ms, then reverses, and repeats
            // forever.
            Animation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(1000); //You can manage the time of the blink with this parameter
            anim.setStartOffset(50);
            anim.setRepeatMode(Animation.REVERSE);
            anim.setRepeatCount(Animation.INFINITE);
            loading_txt.startAnimation(anim);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initReceivers() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // Only the first broadcast is handled. A later one, such as a second "ok" from
                    // a cache fallback, cannot start a second navigation.
                    if (checked) return;
                    checked = true;
                    // A missing "type" extra makes getStringExtra return null. The resulting
                    // NullPointerException is caught and leads to goToMain. An unknown type does
                    // nothing.
                    if (intent.getStringExtra("type").equalsIgnoreCase("ok")) {
                        Log.d("STARTER OK", context.getClass().toString());
                        goToMain();
                    } else if (intent.getStringExtra("type").equalsIgnoreCase("network")) {
                        Log.d("STARTER NET", context.getClass().toString());
                        networkUnavailable();
                    } else if (intent.getStringExtra("type").equalsIgnoreCase("load_banners"))
                        new Handler().postDelayed(() -> check_banners(), 500);
                } catch (Exception e) {
                    goToMain();
                }

            }
        };

    }

    private void check_banners() {
        try {
            AppConfig config = new AppConfig(getApplicationContext());
            // Only the value "admob" loads an ad; any other value moves on at once. A null setting
            // makes the String switch throw, and the catch handles it the same way.
            switch (config.getSetting("banner")) {
                case "admob":
                    loadBannerAdmob();
                    break;
                default:
                    goToMain();
                    break;
            }
        } catch (Exception e) {
            goToMain();
        }
    }

    private void goToMain() {
        SharedPreferences timers = getSharedPreferences("timers", Context.MODE_PRIVATE);
        // 0 means the app has never got this far, so Privacy is shown and the open is reported
        // once. Every later run counts up, for example 1 becomes 2, and opens UserInfo after 500
        // ms.
        int open_counts = timers.getInt("open_counts", 0);
        try {
            if (open_counts == 0) {
                timers.edit().putInt("open_counts", 1).apply();
                startActivity(new Intent(this, Privacy.class));
                RequestManager manager = new RequestManager();
                AppConfig config = new AppConfig(getApplicationContext());
                manager.open_app(getApplicationContext(), config);

            } else {
                timers.edit().putInt("open_counts", open_counts + 1).apply();
                new Handler().postDelayed(() -> runOnUiThread(() -> startActivity(new Intent(this, UserInfo.class))), 500);

            }
        } catch (Exception e) {
            // If any step throws, the count is still raised and UserInfo opens right away, so
            // Privacy is not shown.
            timers.edit().putInt("open_counts", open_counts + 1).apply();
            startActivity(new Intent(this, UserInfo.class));

        }


    }

    private void loadBannerAdmob() {
        try {
            AppConfig config = new AppConfig(getApplicationContext());
            AdMobInit init_banners = new AdMobInit(getApplicationContext());
            // A native ad is tried first and a banner only if that fails. With neither, goToMain
            // runs at once; otherwise it waits for the "banner_load_time" setting.
            boolean banner = init_banners.loadNative(getApplicationContext());
            if (!banner) banner = init_banners.loadBanner(getApplicationContext());
            if (!banner) goToMain();
            else Utils.setTimeout(this::goToMain, config.getSettingInt("banner_load_time"));
        } catch (Exception e) {
            goToMain();
        }
    }


    private void networkUnavailable() {
        // The dialog's only button ends the process, since the app cannot go on without a network.
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.AlertDialogCustom).create();
        dialog.setTitle("Internet Error");
        dialog.setMessage("Please check your internet connection.");
        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Exit", (dialog1, which) -> {
            dialog1.dismiss();
            android.os.Process.killProcess(android.os.Process.myPid());

        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onStart so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void onStop() {



        super.onStop();
    }
}
