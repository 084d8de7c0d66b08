/*
 * Robolectric tests of the ad flow: the splash waits for banners, interstitial placements show
 * only when enabled and loaded, the disconnect dialog unlocks with no ad, the delayed stop checks
 * its session token, and a banner loaded early ends up in the home banner place.
 */
package com.brimevex.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brimevex.free.ads.AdHelper;
import com.brimevex.free.ads.AdLoader;
import com.brimevex.free.ads.AdMobInit;
import com.brimevex.free.ui.Privacy;
import com.brimevex.free.ui.Starter;
import com.brimevex.free.ui.UserInfo;
import com.brimevex.free.util.AppConfig;
import com.brimevex.free.util.AppOpenManager;
import com.brimevex.vpn.free.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The ad jobs: splash wait, placements, the disconnect dialog and its delayed stop, the home banner. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void seedConfig() throws Exception {
        // Runs before each test, because AppConfig, AdLoader, AdMobInit and AppOpenManager keep
        // static state that would otherwise carry over between tests.
        Host.newProcess();
        Host.seed(Host.config());
    }

    /** The splash told to load banners, as MyApplication does on a first launch. */
    private static void splash(boolean fill) {
        // fill decides whether later ad loads succeed; the tryShow test below depends on this.
        MobileAds.setFill(fill);
        Robolectric.buildActivity(Starter.class).setup();
        LocalBroadcastManager.getInstance(Host.app()).sendBroadcast(new Intent("NewAddressFetched").putExtra("type", "load_banners"));
    }

    @Test
    public void splashWithoutFillGoesOnAtOnce() {
        splash(false);
        // Without fill, the next activity, Privacy, starts within 1000 ms.
        assertEquals(Privacy.class.getName(), Host.nextActivity(1000).getComponent().getClassName());
    }

    @Test
    public void splashWithFillWaitsBannerLoadTime() {
        splash(true);
        // the banners are checked 500 ms after the broadcast, then banner_load_time (3000) passes
        assertNull(Host.nextActivity(3400));
        // 500 ms plus 3000 ms puts the move at 3500 ms: nothing happens by 3400 ms, and it has
        // happened by 3600 ms.
        assertEquals(Privacy.class.getName(), Host.nextActivity(200).getComponent().getClassName());
    }

    private static void connectPlacement(boolean on) {
        // Replaces the whole static config, so every placement other than "connect" is off.
        new AppConfig("{\"admob\":{\"connect\":{\"status\":" + on + "}}}");
    }

    @Test
    public void tryShowNeedsTheEnabledPlacementAndALoadedAd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdLoader ads = new AdLoader(new AppConfig());
        connectPlacement(true);
        AdLoader.preload(activity);
        // No fill yet, so the preload loaded nothing and there is no ad to show.
        assertFalse(ads.tryShow(activity, "connect"));
        MobileAds.setFill(true);
        AdLoader.preload(activity);
        connectPlacement(false);
        // A disabled placement returns false before the ad is removed, so the ad loaded above
        // stays for the next call.
        assertFalse(ads.tryShow(activity, "connect"));
        connectPlacement(true);
        assertTrue(ads.tryShow(activity, "connect"));
        // show returned true, yet the flag stays false because only the ad's showed callback sets
        // it.
        assertFalse(AppOpenManager.isShowingAd);
    }

    /** The main screen with the VPN service running, so HomeFragment comes up connected. */
    private static UserInfo connectedMain() {
        Host.listVpnService(true);
        return Robolectric.buildActivity(UserInfo.class).setup().get();
    }

    @Test
    public void disconnectDialogUnlocksWhenTheAdFails() {
        connectedMain().findViewById(R.id.connect).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // No disconnect ad is loaded, so AdLoader.show returns false and the unlock runs at once.
        assertTrue(dialog.findViewById(R.id.disconnect_confirm).isEnabled());
        assertEquals(View.GONE, dialog.findViewById(R.id.progressBar3).getVisibility());
    }

    @Test
    public void scheduledStopActsOnlyOnTheSessionToken() {
        UserInfo main = connectedMain();
        TextView state = main.findViewById(R.id.connect_state);
        // 7 is the saved token of the running session.
        Host.app().getSharedPreferences("app_pref", 0).edit().putInt("disconnect_arg", 7).commit();
        AdHelper.scheduleDisconnect(main, 8);
        // 1500 ms is past the 1000 ms delay of scheduleDisconnect.
        Host.run(1500);
        // Token 8 does not match, so the state text stays the same.
        assertEquals(main.getString(R.string.disconnect_ask), state.getText().toString());
        AdHelper.scheduleDisconnect(main, 7);
        Host.run(1500);
        // The matching token stops the session and the screen returns to its idle text.
        assertEquals(main.getString(R.string.tap_to_connect), state.getText().toString());
    }

    @Test
    public void bannerLoadedOnTheSplashGoesIntoTheHomeBanner() {
        MobileAds.setFill(true);
        // The ad loaded here is held in AdMobInit's static field before any activity exists.
        new AdMobInit(Host.app()).loadNative(Host.app());
        // With fill off again, only the ad loaded above can fill topbanner.
        MobileAds.setFill(false);
        ViewGroup top = Robolectric.buildActivity(UserInfo.class).setup().get().findViewById(R.id.topbanner);
        // The home screen's attachView puts that earlier ad into topbanner.
        assertTrue(top.getChildAt(0) instanceof AdView);
    }
}
