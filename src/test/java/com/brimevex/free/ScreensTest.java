/*
 * Exercises UserInfo's drawer, home buttons and fragments under Robolectric against the stub
 * config. Each test resets statics with Host.newProcess and reads config.json, which it may edit.
 * open then seeds that config into app_pref and builds the activity. Each tap runs the main looper
 * 500 ms so fragment transactions and posted work settle. Results are read from the visible
 * fragment via Host.screen, from started intents, and from the app_pref and timers preferences.
 */
package com.brimevex.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brimevex.free.ui.Privacy;
import com.brimevex.free.ui.UserInfo;
import com.brimevex.free.util.AppConfig;
import com.brimevex.vpn.free.R;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVpnService;

/** The screens, from ui.UserInfo and HomeFragment. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Every share text must end with this link, and the store dialog's neutral button must open
     * it.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.brimevex.vpn.free";
    private JSONObject config;

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        // Reread before every test, so edits such as an empty object or a new version don't carry
        // over.
        config = Host.config();
    }

    private UserInfo open() {
        // Seeding happens here rather than in setUp, so a test can change config first.
        Host.seed(config);
        return Robolectric.buildActivity(UserInfo.class).setup().get();
    }

    private static void tap(UserInfo a, int id) {
        // An id not found in the content view is taken as a drawer menu item and run through the
        // NavigationView menu instead of a click.
        View v = a.findViewById(id);
        if (v != null) v.performClick();
        else ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        Host.run(500);
    }

    private static void back(UserInfo a) {
        a.onBackPressed();
        Host.run(500);
        // Every back in these tests must return to HomeFragment.
        on(a, "HomeFragment");
    }

    private static void on(UserInfo a, String s) {
        // Host.screen names the deepest visible fragment, so this checks the activity and that
        // fragment together.
        assertEquals("UserInfo / " + s, Host.screen(a));
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void assertLink(String url) {
        Intent view = Host.nextActivity(100);
        // Action and data are joined into one string, so a mismatch in either shows in one
        // assertion.
        assertEquals(Intent.ACTION_VIEW + url, view.getAction() + view.getDataString());
    }

    private static void assertShare() {
        // The share goes out as a chooser wrapping the SEND intent in EXTRA_INTENT; the wrapped
        // text must end with the store link.
        Intent send = Host.nextActivity(100).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getAction().equals(Intent.ACTION_SEND) && send.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE));
    }

    @Test
    public void drawerItemsOpenScreensAndLinks() throws Exception {
        UserInfo a = open();
        int[] items = {R.id.servers, R.id.app_using_vpn, R.id.dns_setting, R.id.faq, R.id.instagram, R.id.telegram, R.id.help};
        // Items 0 to 3 open fragments that are checked and then left with back. From index 4 on,
        // items are links whose URL is the config value of that name. So "term_of_services_link"
        // serves both help and the Privacy link.
        String[] shows = {"ServersFragment", "ExcludedFragment", "DnsFragment", "Faq", "instagram", "telegram", "term_of_services_link"};
        for (int i = 0; i < 7; i++) {
            tap(a, items[i]);
            if (i > 3) assertLink(config.getString(shows[i]));
            else {
                on(a, shows[i]);
                back(a);
            }
        }
        tap(a, R.id.share);
        assertShare();
        // Privacy is built on its own, outside UserInfo, and its link must open the same terms
        // URL.
        Robolectric.buildActivity(Privacy.class).setup().get().findViewById(R.id.privacy_link).performClick();
        assertLink(config.getString("term_of_services_link"));
    }

    @Test
    public void homeButtonsOpenDrawerShareAndServers() {
        UserInfo a = open();
        tap(a, R.id.menuBtn);
        assertTrue(a.drawer.isOpen());
        tap(a, R.id.typeBtn);
        assertShare();
        // Both the country label and the servers button lead to ServersFragment.
        for (int id : new int[]{R.id.connect_country, R.id.serversBtn}) {
            tap(a, id);
            on(a, "ServersFragment");
            back(a);
        }
    }

    @Test
    public void pickingAServerSavesItAndConnects() {
        UserInfo a = open();
        tap(a, R.id.serversBtn);
        ViewGroup servers = a.findViewById(R.id.servers_list);
        // The stub config holds two servers; each row shows its config name and has a flag
        // drawable.
        assertEquals(2, servers.getChildCount());
        for (int i = 0; i < 2; i++) {
            View row = servers.getChildAt(i);
            assertEquals(AppConfig.getServerConfig(i, "name"), text(row, R.id.server_name));
            assertNotNull(((ImageView) row.findViewById(R.id.server_flag)).getDrawable());
        }
        // A non-null prepare result means VPN consent is still needed, so the app starts this
        // intent for the user's answer instead of connecting.
        ShadowVpnService.setPrepareResult(new Intent("consent"));
        servers.getChildAt(1).performClick();
        assertEquals("consent", Host.nextActivity(1000).getAction());
        // The tapped row's index is saved as current_server before any consent, and the screen
        // returns home.
        assertEquals(1, Host.pref("app_pref").getInt("current_server", 0));
        on(a, "HomeFragment");
    }

    @Test
    public void emptyConfigListsNoServers() {
        // An empty object has no servers key at all, which must still give an empty list and show
        // servers_empty.
        config = new JSONObject();
        UserInfo a = open();
        tap(a, R.id.serversBtn);
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.servers_list)).getChildCount());
        assertTrue(a.findViewById(R.id.servers_empty).isShown());
    }

    @Test
    public void dnsChoiceIsKeptAndShownChecked() {
        UserInfo a = open();
        tap(a, R.id.dns_setting);
        RadioGroup dns = a.findViewById(R.id.dns_group);
        dns.getChildAt(1).performClick();
        assertEquals("1.1.1.1", Host.pref("app_pref").getString("dns_server", null));
        back(a);
        tap(a, R.id.dns_setting);
        dns = a.findViewById(R.id.dns_group);
        assertEquals(dns.getChildAt(1).getId(), dns.getCheckedRadioButtonId());
    }

    @Test
    public void checkedAppsAreKept() {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "org.fake";
        app.nonLocalizedLabel = "Fake";
        // Registers one launcher app, so the excluded list has exactly one row.
        shadowOf(Host.app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), app);
        UserInfo a = open();
        tap(a, R.id.app_using_vpn);
        View row = ((ViewGroup) a.findViewById(R.id.excluded_list)).getChildAt(0);
        assertEquals("Fake", text(row, R.id.app_label));
        row.findViewById(R.id.app_check).performClick();
        // Checking the row stores its package in the excluded_apps set.
        assertEquals("[org.fake]", String.valueOf(Host.pref("app_pref").getStringSet("excluded_apps", null)));
    }

    @Test
    public void faqShowsTheConfig() throws Exception {
        UserInfo a = open();
        tap(a, R.id.faq);
        ViewGroup faq = a.findViewById(R.id.faq_list);
        // The stub faq array has three entries; the third row must show that entry's question and
        // answer.
        assertEquals(3, faq.getChildCount());
        JSONObject q = config.getJSONArray("faq").getJSONObject(2);
        assertEquals(q.getString("question"), text(faq.getChildAt(2), R.id.faq_question));
        assertEquals(q.getString("answer"), text(faq.getChildAt(2), R.id.faq_answer));
    }

    @Test
    public void connectedScreenShowsTheServer() {
        UserInfo a = open();
        Host.pref("app_pref").edit().putInt("current_server", 1).commit();
        // A CONNECTED connectionState broadcast of type 0 moves home to ConnectedFragment, which
        // names the server at index 1 from current_server.
        LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent("connectionState").putExtra("type", 0).putExtra("state", "CONNECTED"));
        Host.run(500);
        on(a, "ConnectedFragment");
        assertEquals("Netherlands", text(a.getWindow().getDecorView(), R.id.connected_server_name));
    }

    private String snack() {
        UserInfo a = open();
        // 2500 ms lets a snackbar scheduled at open appear; null means none was shown.
        Host.run(2500);
        TextView t = a.findViewById(com.google.android.material.R.id.snackbar_text);
        return t == null ? null : t.getText().toString();
    }

    @Test
    public void storeDialogOrSnackAndReviewAd() throws Exception {
        // With lunch_count at 4, the launch shows the snack and logs one interstitial load. With
        // version 9, no snack shows, no further load is logged, and the latest dialog's neutral
        // button opens the store.
        Host.pref("timers").edit().putInt("lunch_count", 4).commit();
        assertEquals("Get the full speed servers", snack());
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialLoader").size());
        config.put("version", 9);
        assertNull(snack());
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialLoader").size());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertLink(STORE);
    }

    @Test
    public void snackWaitsForItsExpiry() {
        long now = System.currentTimeMillis() / 1000;
        // snack holds a time in seconds. 3500 s ago is too recent to show it and 3700 s ago is old
        // enough, so the expiry lies between the two.
        Host.pref("timers").edit().putLong("snack", now - 3500).commit();
        assertNull(snack());
        Host.pref("timers").edit().putLong("snack", now - 3700).commit();
        assertNotNull(snack());
    }
}
