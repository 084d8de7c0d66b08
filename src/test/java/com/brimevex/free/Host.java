package com.brimevex.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Android's part that Robolectric leaves to the test: time passing, starting activities, the screen. */
public final class Host {
    private Host() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lets millis of the main looper's clock pass, giving other threads real time too. */
    public static void run(long millis) {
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
        for (long passed = 0; passed < millis; passed += 100) {
            if (condition.getAsBoolean()) return true;
            run(100);
        }
        return condition.getAsBoolean();
    }

    /** The next activity the app asked to start, waiting up to millis of clock; null if none. */
    public static Intent nextActivity(long millis) {
        Intent[] next = new Intent[1];
        runUntil(millis, () -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Brings up the activity an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T bringUp(Intent intent) throws ClassNotFoundException {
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
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
