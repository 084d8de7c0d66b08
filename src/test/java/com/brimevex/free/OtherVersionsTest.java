/*
 * Drives the other splash activity, ui.vpn.Starter, in Robolectric. A notification intent carrying
 * a link becomes a VIEW intent whose package depends on the link and on what resolves. A local
 * "NewAddressFetched" broadcast of type "ok" sends the splash on to Privacy or UserInfo, depending
 * on the saved open count. Each test starts from Host.newProcess and the androidx startup
 * provider.
 */
package com.brimevex.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.startup.InitializationProvider;

import com.brimevex.free.ui.Privacy;
import com.brimevex.free.ui.UserInfo;
import com.brimevex.free.ui.vpn.Starter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** ui.vpn.Starter, the splash of another version: notification links and the fetched-config broadcast. */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionsTest {

    @Before
    public void initWorkManager() {
        Host.newProcess();
        // Runs the androidx startup initializers through the provider registered under this
        // authority, as the platform would at process start.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.brimevex.vpn.free.androidx-startup");
    }

    private static Intent openLink(String link) {
        Intent intent = new Intent(Host.app(), Starter.class).putExtra("notf", "link").putExtra("link", link);
        // setup() takes Starter through create, start and resume, so it has acted on the extras
        // before the next started activity is read.
        Robolectric.buildActivity(Starter.class, intent).setup();
        return shadowOf(Host.app()).getNextStartedActivity();
    }

    @Test
    public void aLinkOpensInTheAppItNamesOrWithoutOneWhenThatAppIsMissing() {
        Intent opened = openLink("https://instagram.com/example");
        assertEquals("https://instagram.com/example", opened.getDataString());
        assertEquals("com.instagram.android", opened.getPackage());
        assertEquals("com.android.vending", openLink("market://details?id=x").getPackage());

        // With activity checking on, a start only succeeds for an intent that resolves. Only the
        // plain VIEW of this URL is registered, so the opened intent is expected to carry no
        // package.
        shadowOf(Host.app()).checkActivities(true);
        shadowOf(Host.app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://example.com")), new android.content.pm.ResolveInfo());
        opened = openLink("https://example.com");
        assertNull(opened.getPackage());
    }

    /** A splash of this version gets "ok"; the activity started within the next 100 ms, if any. */
    private static String afterOk(int openCounts) {
        // An open_counts of 0 marks a first open; with 1 the test expects nothing within 100 ms
        // and UserInfo later.
        Host.app().getSharedPreferences("timers", 0).edit().putInt("open_counts", openCounts).commit();
        Robolectric.buildActivity(Starter.class).setup();
        LocalBroadcastManager.getInstance(Host.app()).sendBroadcast(new Intent("NewAddressFetched").putExtra("type", "ok"));
        // Host.run advances in 100 ms steps, so the next started activity is read after 100 ms of
        // looper time.
        return startedWithin(100);
    }

    private static String startedWithin(long millis) {
        Host.run(millis);
        Intent next = shadowOf(Host.app()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void okOpensPrivacyOnAFirstOpen() {
        assertEquals(Privacy.class.getName(), afterOk(0));
    }

    @Test
    public void okOpensTheMainScreenThreeSecondsLaterAfterThat() {
        assertNull(afterOk(1));
        // 100 plus 2800 ms bring nothing and the next 200 ms bring UserInfo, so the start falls
        // between 2900 and 3100 ms after "ok".
        assertNull(startedWithin(2_800));
        assertEquals(UserInfo.class.getName(), startedWithin(200));
    }
}
