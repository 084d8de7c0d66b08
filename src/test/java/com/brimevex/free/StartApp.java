package com.brimevex.free;

import android.app.Activity;
import android.content.Intent;

import com.brimevex.free.ui.Starter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): launches the launcher activity under Robolectric as Android would,
 * with the real MyApplication, lets the main looper's clock run so the app moves on by itself, and
 * brings up each activity it starts, printing each screen and saving a PNG of it under target/.
 * Run by ./start.sh, which starts the config server stand-in first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(Host.app(), Starter.class.getName());
        Activity screen = Robolectric.buildActivity(Starter.class, launcher).setup().get();
        // The loop ends when no activity is started within 10 s of clock after a screen.
        for (int step = 1; screen != null; step++) {
            // One second of clock before the screenshot lets the new screen settle.
            Host.run(1000);
            String name = Host.screen(screen);
            System.out.println("screen " + step + ": " + name + " -> " + Host.screenshot(screen, "start-" + step + "-" + screen.getClass().getSimpleName()));
            Intent next = Host.nextActivity(10_000);
            // Each started activity is built fresh from its intent; the previous one is left as it
            // is.
            screen = next == null ? null : Host.bringUp(next);
        }
    }
}
