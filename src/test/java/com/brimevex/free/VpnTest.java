/*
 * Runs UserInfo's connect, consent, connected, disconnect and server-switch jobs, doing by hand
 * what Android would. The test answers the consent activity, builds the started V2RayVpnService,
 * adds a VPN network with its capabilities, and lists the service as running. awaitConnected then
 * follows home through connecting to ConnectedFragment, with a running timer and a nonzero upload.
 * Each test resets statics and seeds the stub config, and tearDown destroys the activity built in
 * open.
 */
package com.brimevex.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brimevex.free.ui.UserInfo;
import com.brimevex.vpn.free.R;
import com.v2ray.ang.service.V2RayVpnService;

import de.blinkt.openvpn.core.OpenVPNService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** The VPN jobs from ui.UserInfo's home screen; the test does Android's part. */
@RunWith(RobolectricTestRunner.class)
public class VpnTest {
    /**
     * Kept so tearDown can destroy the activity that open built.
     */
    private ActivityController<UserInfo> ctl;
    private UserInfo ui;

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        seed(false);
    }

    @After
    public void tearDown() {
        if (ctl != null) ctl.destroy();
    }

    private static Application app() {
        return Host.app();
    }

    private static void seed(boolean noServer) throws Exception {
        JSONObject c = Host.config();
        // An empty servers array gives a config with no server to pick.
        if (noServer) c.put("servers", new JSONArray());
        Host.seed(c);
    }

    private void open() {
        ui = (ctl = Robolectric.buildActivity(UserInfo.class).setup()).get();
    }

    private String text(int id) {
        return ((TextView) ui.findViewById(id)).getText().toString();
    }

    private void state(int res) {
        assertEquals(ui.getString(res), text(R.id.connect_state));
    }

    private void tap(int id) {
        ui.findViewById(id).performClick();
        Host.run(500);
    }

    private void pick(int button, int server) {
        tap(button);
        ((ViewGroup) ui.findViewById(R.id.servers_list)).getChildAt(server).performClick();
        Host.run(500);
    }

    private void consent(int result) {
        // On OK the prepare result is cleared, so a later VpnService.prepare finds consent already
        // given. Either way the result goes back to UserInfo for the consent activity it started.
        if (result == Activity.RESULT_OK) ShadowVpnService.setPrepareResult(null);
        shadowOf(ui).receiveResult(shadowOf(ui).getNextStartedActivityForResult().intent, result, null);
    }

    /** Android runs the started service; with up, the VPN network comes up and it is listed. */
    private static V2RayVpnService runService(boolean up) {
        Intent[] started = new Intent[1];
        // Waits up to 10 s for the app to start the service, then creates it and delivers one
        // start command as the system would.
        assertTrue(Host.runUntil(10_000, () -> (started[0] = shadowOf(app()).getNextStartedService()) != null));
        V2RayVpnService service = Robolectric.buildService(V2RayVpnService.class, started[0]).create().startCommand(0, 1).get();
        if (up) {
            // The VPN network has TRANSPORT_VPN and lacks NOT_VPN. With it registered and the
            // service listed under pid 4242, the app can see the VPN as up.
            NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
            shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
            shadowOf(caps).removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN);
            ShadowConnectivityManager cm = shadowOf(app().getSystemService(ConnectivityManager.class));
            Network net = ShadowNetwork.newInstance(77);
            cm.addNetwork(net, null);
            cm.setNetworkCapabilities(net, caps);
            Host.listVpnService(true);
        }
        return service;
    }

    private V2RayVpnService awaitConnected(String server) {
        V2RayVpnService service = runService(true);
        // Connecting must show within 1 s and ConnectedFragment within 5 s. The timer must then
        // reach 1 to 9 seconds within 30 s, with upload above 0 bytes.
        assertTrue(Host.runUntil(1000, () -> text(R.id.connect_state).equals(ui.getString(R.string.connecting))));
        assertTrue(Host.runUntil(5000, () -> Host.screen(ui).endsWith("ConnectedFragment")));
        assertEquals(server, text(R.id.connected_server_name));
        state(R.string.disconnect_ask);
        assertTrue(Host.runUntil(30_000, () -> text(R.id.textView).matches("00 : 00 : 0[1-9]")));
        assertNotEquals(ui.getString(R.string.transfer_bytes, 0), text(R.id.upload_speed));
        return service;
    }

    private Dialog disconnectDialog() {
        // connected_back returns home, where connect while connected opens the disconnect dialog.
        tap(R.id.connected_back);
        tap(R.id.connect);
        return ShadowDialog.getLatestDialog();
    }

    private static LocalBroadcastManager local() {
        return LocalBroadcastManager.getInstance(app());
    }

    @Test
    public void consentV2rayConnectAndConfirmStop() {
        Host.pref("app_pref").edit().putString("dns_server", "1.1.1.1").putStringSet("excluded_apps", Set.of("a.b")).commit();
        open();
        pick(R.id.connect, 0);
        consent(Activity.RESULT_CANCELED);
        // A refused consent gives this toast and leaves the state at tap_to_connect.
        assertEquals("Permission Deny !! ", ShadowToast.getTextOfLatestToast());
        state(R.string.tap_to_connect);
        pick(R.id.connect, 0);
        consent(Activity.RESULT_OK);
        V2RayVpnService service = awaitConnected("Germany");
        assertEquals("Germany", service.sessionName);
        // The saved dns_server and excluded_apps reach the service as its DNS list and its
        // disallowed apps.
        assertEquals(List.of("1.1.1.1"), service.dnsServers);
        assertEquals(List.of("a.b"), service.disallowedApps);
        View confirm = disconnectDialog().findViewById(R.id.disconnect_confirm);
        assertTrue(confirm.isEnabled()); // the disconnect ad failed
        confirm.performClick();
        // Confirming stops the service; once it is unlisted, home shows tap_to_connect within 1.5
        // s.
        assertNotNull(shadowOf(app()).getNextStoppedService());
        Host.listVpnService(false);
        Host.run(1500);
        state(R.string.tap_to_connect);
    }

    @Test
    public void customConnectAndBackStopASecondLater() {
        ShadowVpnService.setPrepareResult(null);
        open();
        pick(R.id.connect, 1);
        awaitConnected("Netherlands");
        Dialog dialog = disconnectDialog();
        int stale = Host.pref("app_pref").getInt("disconnect_arg", 0) + 1; // an older session's token: ignored
        local().sendBroadcast(new Intent("connectionState").putExtra("type", -150).putExtra("disconnect_arg", stale));
        // back_to_main does not stop at once: the state stays disconnect_ask after 500 ms. By 1300
        // ms the process listed with pid 4242 is killed and home shows tap_to_connect.
        dialog.findViewById(R.id.back_to_main).performClick();
        Host.run(500);
        state(R.string.disconnect_ask);
        Host.run(800);
        assertTrue(ShadowProcess.wasKilled(4242));
        state(R.string.tap_to_connect);
    }

    @Test
    public void noServerOrNoInternet() throws Exception {
        seed(true);
        ShadowVpnService.setPrepareResult(null);
        open();
        local().sendBroadcast(new Intent("connectionState").putExtra("type", 10)); // as the server list sends
        Host.run(1000);
        // Type 10 with no servers gives the connection error dialog with server_is_not.
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.connection_error_content);
        assertEquals(ui.getString(R.string.server_is_not), content.getText().toString());
        seed(false);
        // The active network is marked disconnected, so picking a server gives the Internet Error
        // dialog instead of a connection.
        shadowOf(app().getSystemService(ConnectivityManager.class).getActiveNetworkInfo()).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        pick(R.id.connect, 0);
        assertEquals("Internet Error", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
    }

    @Test
    public void timeoutTriesNextServerAndWraps() {
        ShadowVpnService.setPrepareResult(null);
        open();
        pick(R.id.connect, 0);
        runService(false); // no VPN network comes up
        for (String next : new String[] {"Netherlands", "Germany"}) {
            // Each 16 s without a VPN network moves on one server. Index 0 goes to 1
            // (Netherlands), then past the end of the two-server list back to 0 (Germany).
            // current_server and kotlin-pref's servername follow each move.
            Host.run(16_000);
            assertEquals(next.equals("Germany") ? 0 : 1, Host.pref("app_pref").getInt("current_server", -1));
            runService(false);
            assertEquals(next, Host.pref("kotlin-pref").getString("servername", null));
        }
    }

    @Test
    public void switchWhileConnected() {
        ShadowVpnService.setPrepareResult(null);
        open();
        pick(R.id.connect, 0);
        awaitConnected("Germany");
        tap(R.id.connected_back);
        // Picking another server while connected stops the running service and shows Changing...
        // until the new one connects.
        pick(R.id.connect_country, 1);
        assertNotNull(shadowOf(app()).getNextStoppedService());
        Host.listVpnService(false);
        assertEquals("Changing...", text(R.id.connect_state));
        awaitConnected("Netherlands");
    }

    @Test
    public void backStopsAtOnceWithTheDisconnectAdOff() throws Exception {
        JSONObject c = Host.config();
        // With admob.disconnect.status false, back_to_main kills the process within 500 ms instead
        // of a second later.
        c.getJSONObject("admob").getJSONObject("disconnect").put("status", false);
        Host.seed(c);
        ShadowVpnService.setPrepareResult(null);
        open();
        pick(R.id.connect, 0);
        awaitConnected("Germany");
        disconnectDialog().findViewById(R.id.back_to_main).performClick();
        Host.run(500);
        assertTrue(ShadowProcess.wasKilled(4242));
        state(R.string.tap_to_connect);
    }

    @Test
    public void homeRebuiltWhileServiceRuns() {
        // A service already listed as running when home is built makes it show disconnect_ask
        // without any connect.
        Host.listVpnService(true);
        open();
        state(R.string.disconnect_ask);
    }

    @Test
    public void launchWithRunningVpnUsesCache() throws Exception {
        // Real sleep gives the request threads from this test's own application start time to end
        // before broadcasts are counted.
        Thread.sleep(2000);
        Host.run(1000); // the failed request of this test's own launch settles
        List<String> got = new ArrayList<>();
        local().registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) { got.add(i.getStringExtra("type")); }
        }, new IntentFilter("NewAddressFetched"));
        // One pass lists V2RayVpnService, the other puts OpenVPN in CONNECTED. Each restart must
        // broadcast exactly one "ok" within 500 ms of looper time.
        for (boolean v2ray : new boolean[] {true, false}) {
            Host.listVpnService(v2ray);
            if (!v2ray) OpenVPNService.updateState("CONNECTED");
            Host.restartApp();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // no real time: no request answers
            assertEquals(List.of("ok"), got);
            got.clear();
        }
    }
}
