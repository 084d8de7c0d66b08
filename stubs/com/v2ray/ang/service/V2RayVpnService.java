// Stand-in for the v2ray client library's V2RayVpnService; the real library is not part of this
// project. It sets up the VPN interface for the selected server; moving packets through the v2ray
// core is the device's work and is not done here.
package com.v2ray.ang.service;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.v2ray.ang.dto.ServerConfig;
import com.v2ray.ang.util.MmkvManager;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class V2RayVpnService extends VpnService {
    private static final String TAG = "V2RayVpnService";

    /** What was handed to the Builder: the session name, DNS servers and excluded packages. */
    public String sessionName;
    public final List<String> dnsServers = new ArrayList<>();
    public final List<String> disallowedApps = new ArrayList<>();

    private ParcelFileDescriptor tunnel;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ServerConfig server = MmkvManager.INSTANCE.getSelectedServer();
        tunnel = server == null ? null : establish(server);
        if (tunnel == null) {
            // No server, no VPN consent, or no device to build the interface on.
            Log.w(TAG, "VPN interface not established");
            stopSelf();
            return START_NOT_STICKY;
        }
        return START_STICKY;
    }

    private ParcelFileDescriptor establish(ServerConfig server) {
        sessionName = server.getRemarks();
        Builder builder = new Builder().setSession(String.valueOf(sessionName)).setMtu(1500);
        SharedPreferences prefs = getSharedPreferences("app_pref", MODE_PRIVATE);
        try {
            builder.addAddress(InetAddress.getByName("10.10.14.1"), 30);
            builder.addRoute(InetAddress.getByName("0.0.0.0"), 0);
            String dns = prefs.getString("dns_server", null);
            if (dns != null) {
                dnsServers.add(dns);
                builder.addDnsServer(InetAddress.getByName(dns));
            }
        } catch (IOException e) {
            Log.w(TAG, "bad address", e);
            return null;
        }
        for (String packageName : prefs.getStringSet("excluded_apps", Collections.emptySet())) {
            disallowedApps.add(packageName);
            try {
                builder.addDisallowedApplication(packageName);
            } catch (Exception e) {
                Log.w(TAG, "cannot exclude " + packageName, e);
            }
        }
        return builder.establish();
    }

    @Override
    public void onDestroy() {
        try {
            if (tunnel != null) tunnel.close();
        } catch (IOException e) {
            Log.w(TAG, "closing VPN interface", e);
        }
        super.onDestroy();
    }
}
