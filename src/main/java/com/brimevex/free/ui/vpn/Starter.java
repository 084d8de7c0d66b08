/*
 * Splash activity that waits for local broadcasts on the "NewAddressFetched" action and then moves
 * on to the privacy or user-info screen. onCreate handles notification extras, cancels scheduled
 * work, builds the receiver and starts a blinking loading label; onStart registers the receiver. A
 * "load_banners" broadcast reads a cached preference string, passes three slices of it to the
 * native sd method, builds the ad config from the result and starts ad loading. showBannerAd waits
 * until both the start and the other response flags are set, then either waits for a banner or
 * calls navigateNext directly.
 */
package com.brimevex.free.ui.vpn;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.impl.WorkManagerImpl;

import com.brimevex.free.ui.Privacy;
import com.brimevex.free.ui.UserInfo;

import com.brimevex.free.ads.AdHelper;
import com.brimevex.free.ads.AdLoader;
import com.brimevex.free.util.AppConfig;
import com.brimevex.free.util.NetworkUtil;
import com.brimevex.free.util.TaskScheduler;
import com.brimevex.vpn.free.R;

public class Starter extends AppCompatActivity {
    /**
     * Set by handleFetchedAddress; showBannerAd does nothing until this and hasOtherResponse are
     * both true.
     */
    boolean hasStartResponse = false;
    boolean hasOtherResponse = false;
    private BroadcastReceiver addressReceiver;
    /**
     * Set true in onStart and never cleared in this class.
     */
    public static boolean started;

    static {
        // A failed library load is caught here, so the class still loads and the splash screen can
        // show.
        try {

            System.loadLibrary("ded");
        } catch (Error | Exception e) {
            e.printStackTrace();
        }
    }

    native String sd(String part1, String part2, String part3, Context context);

    /**
     * Kills this app's own process, so Exit ends the app without finishing activities one by one.
     */
    static void exitProcess(DialogInterface dialog, int which) {
        dialog.dismiss();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Starts the launcher activity in a cleared task, then ends the VM so the app comes back in a
     * new process.
     */
    final void restartApp(DialogInterface dialog, int which) {
        dialog.dismiss();
        Context context = getApplicationContext();
        Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName mComponentName = mStartActivity.getComponent();
        Intent mainIntent = Intent.makeRestartActivityTask(mComponentName);
        context.startActivity(mainIntent);
        Runtime.getRuntime().exit(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The "notf" extra marks a launch from a notification: "open" restarts the app cleanly,
        // and "link" opens a URL before the normal splash flow goes on.
        String key = getIntent().getStringExtra("notf");
        if (key != null) {
            if (key.equalsIgnoreCase("open")) {
                Context context = getApplicationContext();
                Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                ComponentName mComponentName = mStartActivity.getComponent();
                Intent mainIntent = Intent.makeRestartActivityTask(mComponentName);
                context.startActivity(mainIntent);
                Runtime.getRuntime().exit(0);
                return;
            } else if (key.equalsIgnoreCase("link")) {
                // A missing "link" extra gives null, which Uri.parse rejects with a
                // NullPointerException caught below.
                String data = getIntent().getStringExtra("link");
                try {
                    Intent openWebPage = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
                    openWebPage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Picks a target app by prefix: instagram.com links go to Instagram, other
                    // http or googlechrome links to Chrome, and market links to the Play Store.
                    if (data.startsWith("https://instagram.com")) {
                        openWebPage.setPackage("com.instagram.android");
                    } else if (data.startsWith("http") || data.startsWith("googlechrome")) {
                        openWebPage.setPackage("com.android.chrome");
                    } else if (data.startsWith("market")) {
                        openWebPage.setPackage("com.android.vending");
                    }
                    try {
                        startActivity(openWebPage);
                    } catch (ActivityNotFoundException e) {
                        // If the chosen app is not installed, the package is cleared so any app
                        // that can view the URI may handle it.
                        openWebPage.setPackage(null);
                        startActivity(openWebPage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Clears every job queued through WorkManager on each splash launch.
        WorkManagerImpl.getInstance(getApplicationContext()).cancelAllWork();

        // Initialize broadcast receiver FIRST
        addressReceiver = new BroadcastReceiver() {
            // The "type" extra picks the branch: "ok" moves on, "network" shows the retry dialog,
            // and "load_banners" handles the ad config after a 500 delay. A missing extra throws
            // and the catch moves on.
            @Override
            public final void onReceive(Context context, Intent intent) {
                try {
                    if (intent.getStringExtra("type").equalsIgnoreCase("ok")) {
                        navigateNext();
                    } else if (intent.getStringExtra("type").equalsIgnoreCase("network")) {
                        showNetworkError();
                    } else if (intent.getStringExtra("type").equalsIgnoreCase("load_banners")) {
                        new TaskScheduler.DelayedTask(() -> {
                            handleFetchedAddress(intent);
                        }, 500);
                    }
                } catch (Exception e) {
                    navigateNext();
                }
            }
        };

        // Then set content view
        setContentView(R.layout.activity_splash_screen);

        // Blink the loading text
        try {
            // The label fades from 0 to 1 alpha over 1000 ms and then reverses, forever, so it
            // blinks until the activity leaves.
            TextView textView = findViewById(R.id.loadingText);

            // Create and start blink animation
            Animation blinkAnimation = new AlphaAnimation(0.0f, 1.0f);
            blinkAnimation.setDuration(1000); // 1 seconds
            blinkAnimation.setStartOffset(50);
            blinkAnimation.setRepeatMode(Animation.REVERSE);
            blinkAnimation.setRepeatCount(Animation.INFINITE);

            // Apply animation to textView
            textView.startAnimation(blinkAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * With a network, both flags are set first, so the showBannerAd call at the end goes ahead at
     * once. Without one, only the flag named by "from" is set. For example, a "start" broadcast
     * followed by any other one is needed before a banner is tried.
     */
    private void handleFetchedAddress(Intent intent) {
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            hasStartResponse = true;
            hasOtherResponse = true;


            if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                String cachedBytecode = getApplicationContext().getSharedPreferences("bytecode", Context.MODE_PRIVATE)
                        .getString("bytecode", null);

                // Step 1: Split the bytecode into three parts
                int len = cachedBytecode.length();
                // Slices by a quarter of the length. For length 10, partSize is 2, so the parts
                // are characters 0-1, 2-3 and 4-9. part3 always takes the last half or more.
                int partSize = len / 4;
                String part1 = cachedBytecode.substring(0, partSize);
                String part2 = cachedBytecode.substring(partSize, partSize * 2);
                String part3 = cachedBytecode.substring(partSize * 2);

                // Step 2: Decode the parts, and then construct target string from it.
                String truth = sd(part1, part2, part3, getApplicationContext());

                // Step 3: Create the ad config from the decoded string
                AppConfig appConfig = new AppConfig(truth);

                // Step 4: Load banner
                AdLoader adLoader = new AdLoader(appConfig);

                new AdHelper(getApplicationContext()).initAds(getApplicationContext());

                AdLoader.loadAds(Starter.this);
            }

        }

        // Check if this is start response
        if (intent.getStringExtra("from").equalsIgnoreCase("start")) {
            Starter.this.hasStartResponse = true;
        } else {
            Starter.this.hasOtherResponse = true;
        }

        // Try to show banner if both responses received
        showBannerAd();
    }

    final void showBannerAd() {
        try {
            if (hasOtherResponse && hasStartResponse) {
                // Only the "admob" value waits for a banner. Any other value moves on at once, and
                // any exception falls through to navigateNext.
                switch (new AppConfig().getConfig("banner")) {
                    case "admob":
                        try {
                            AdHelper loader = new AdHelper(getApplicationContext());

                            boolean hasAd = loader.hasBannerAd(getApplicationContext());

                            // If no main ad, check fallback
                            boolean hasFallback = false;
                            if (!hasAd) {
                                hasFallback = loader.hasFallbackBanner(getApplicationContext());
                            }

                            // Wait only if we have some ad to show
                            if (hasAd || hasFallback) {
                                // The wait length comes from the config key "banner_load_time".
                                // continueAfterBanner then moves on whether or not the banner
                                // showed.
                                long wait = AppConfig.getLongConfig("banner_load_time");
                                new TaskScheduler.DelayedTask(this::continueAfterBanner, wait);
                            } else {
                                navigateNext();
                            }
                        } catch (Exception e) {
                            navigateNext();
                        }
                        break;

                    default:
                        navigateNext();
                        break;
                }
            }
        } catch (Exception e) {
            navigateNext();
        }
    }

    private void continueAfterBanner() {
        navigateNext();
    }

    final void navigateNext() {
        // "open_counts" in the "timers" preferences counts launches. On the first launch (0), it
        // stores 1 and opens Privacy at once. On later launches, it increments the count and opens
        // UserInfo after a 3000 delay.
        SharedPreferences preferences = getSharedPreferences("timers", MODE_PRIVATE);
        int open_count = preferences.getInt("open_counts", 0);
        try {
            if (open_count == 0) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("open_counts", 1);
                editor.apply();
                Intent intent = new Intent(Starter.this, Privacy.class);
                startActivity(intent);
            } else {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("open_counts", open_count + 1);
                editor.apply();
                new TaskScheduler.DelayedTask(() -> {
                    Intent intent = new Intent(Starter.this, UserInfo.class);
                    startActivity(intent);
                }, 3000);

            }
        } catch (Exception e) {
            // If the first-launch path throws, the later-launch path runs instead, so the count
            // still increases.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("open_counts", open_count + 1);
            editor.apply();
            new TaskScheduler.DelayedTask(() -> {
                Intent intent = new Intent(Starter.this, UserInfo.class);
                startActivity(intent);
            }, 3000);
        }
    }

    final void showNetworkError() {
        // Not cancelable, so the user must choose Retry (restartApp) or Exit (exitProcess).
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle("Internet Error");
        alertDialog.setMessage("Please check your internet connection.");
        alertDialog.setCancelable(false);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Retry", (di, i) -> {
            restartApp(di, i);
        });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Exit", (di, i) -> {
            exitProcess(di, i);
        });
        alertDialog.show();
    }

    @Override
    public void onDestroy() {
        // Unregister the receiver
        LocalBroadcastManager.getInstance(this).unregisterReceiver(addressReceiver);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        // Unregistering first stops the same receiver from being registered twice when onStart
        // runs again after onStop. On the first call, the receiver is not yet registered, and the
        // unregister has nothing to remove.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(addressReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(addressReceiver, new IntentFilter("NewAddressFetched"));
        started = true;
        super.onStart();
    }

    @Override
    public void onStop() {
        // No extra work on stop; the receiver stays registered until onDestroy.
        super.onStop();
    }

}
