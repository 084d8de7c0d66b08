package com.brimevex.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brimevex.free.ads.AdLoader;
import com.brimevex.free.ads.AdMobInit;
import com.brimevex.free.ui.MyApplication;
import com.brimevex.free.ui.UserInfo;
import com.brimevex.free.util.AppConfig;
import com.brimevex.free.util.AppOpenManager;
import com.google.android.gms.ads.MobileAds;
import com.v2ray.ang.service.V2RayVpnService;
import com.v2ray.ang.util.MmkvManager;

import de.blinkt.openvpn.core.OpenVPNService;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Android's part that Robolectric leaves to the test: time passing, starting activities, the screen. */
public final class Host {
    /**
     * Only static helpers; never instantiated.
     */
    private Host() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Clears what a new process starts without: the statics that Robolectric keeps from one test
     * to the next (a LocalBroadcastManager still holding earlier tests' receivers among them). Also
     * stops animation frames, whose endless spinners would keep the clock from settling.
     */
    public static void newProcess() {
        // With the singleton nulled, the next getInstance builds a new manager, so receivers
        // registered by earlier tests no longer get broadcasts.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ReflectionHelpers.<Map<?, ?>>getStaticField(AdLoader.class, "loaded").clear();
        new AdMobInit(null).destory();
        MobileAds.setFill(false);
        AppOpenManager.isShowingAd = false;
        UserInfo.backStackDepth = 0;
        MmkvManager.INSTANCE.removeAllServer();
        OpenVPNService.updateState("NOPROCESS");
        // While paused, the Choreographer sends no frames, so idleFor can finish instead of
        // running animations forever.
        ShadowChoreographer.setPaused(true);
    }

    public static SharedPreferences pref(String name) {
        return app().getSharedPreferences(name, 0);
    }

    /** The app's process starts again: MyApplication from its initial state, then its onCreate. */
    public static void restartApp() {
        // onCreate runs again on the same Application object, so fields from the earlier start
        // must be put back first; fast_start is the one reset here.
        ReflectionHelpers.setField(app(), "fast_start", false);
        ((MyApplication) app()).onCreate();
    }

    /** The config the config server serves (stubs/server/config.json), to change before seeding. */
    public static JSONObject config() throws Exception {
        // The path is relative, so tests must run with the project root as working directory.
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/config.json"))));
    }

    /** Gives the app a config as a fetch does: saved in app_pref "json", then loaded. */
    public static void seed(JSONObject config) {
        // commit rather than apply, so the value is written before AppConfig reads it on the next
        // line.
        app().getSharedPreferences("app_pref", 0).edit().putString("json", config.toString()).commit();
        new AppConfig(app());
    }

    /** Lists V2RayVpnService among the running services, as Android does while it runs; or none. */
    public static void listVpnService(boolean running) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app(), V2RayVpnService.class);
        // VpnTest checks that this pid is killed with ShadowProcess.wasKilled.
        info.pid = 4242;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(running ? Collections.singletonList(info) : Collections.emptyList());
    }

    /** Lets millis of the main looper's clock pass, giving other threads real time too. */
    public static void run(long millis) {
        // Each step sleeps 10 ms of real time and moves the clock 100 ms: run(1000) is 10 steps,
        // about 100 ms real. Millis round up to whole steps, so run(150) passes 200 ms.
        for (long passed = 0; passed < millis; passed += 100) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Runs the clock until the condition holds, at most millis; returns whether it held. */
    public static boolean runUntil(long millis, BooleanSupplier condition) {
        // The condition is checked before each 100 ms step and once after the last, so runUntil(0,
        // c) only checks once.
        for (long passed = 0; passed < millis; passed += 100) {
            if (condition.getAsBoolean()) return true;
            run(100);
        }
        return condition.getAsBoolean();
    }

    /** The next activity the app asked to start, waiting up to millis of clock; null if none. */
    public static Intent nextActivity(long millis) {
        // A one-slot array because the lambda can only capture effectively final locals.
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent out of the queue, so each call sees the next
        // one.
        runUntil(millis, () -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Brings up the activity an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T bringUp(Intent intent) throws ClassNotFoundException {
        // The intent must name its component; for an implicit intent getComponent is null and this
        // throws.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** "Activity / visible fragment" of the screen shown. */
    public static String screen(Activity activity) {
        String name = activity.getClass().getSimpleName();
        if (activity instanceof FragmentActivity) {
            Fragment top = topFragment(((FragmentActivity) activity).getSupportFragmentManager().getFragments());
            if (top != null) name += " / " + top.getClass().getSimpleName();
        }
        return name;
    }

    /**
     * The last visible fragment in the list wins, then the search goes down into its child
     * fragments; null when none is visible.
     */
    private static Fragment topFragment(java.util.List<Fragment> fragments) {
        Fragment top = null;
        for (Fragment fragment : fragments) {
            if (fragment.isVisible()) top = fragment;
        }
        if (top == null) return null;
        Fragment child = topFragment(top.getChildFragmentManager().getFragments());
        return child != null ? child : top;
    }

    /** Draws the activity's window into target/name.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // createBitmap throws for zero width or height, so the window must have been laid out
        // first.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The target directory must already exist.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
