// Stand-in for the v2ray client library's V2RayServiceManager; the real library is not part of
// this project. It only starts, stops and looks for V2RayVpnService; the v2ray core it would also
// drive belongs to the device and is not here.
package com.v2ray.ang.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.v2ray.ang.util.MmkvManager;

public final class V2RayServiceManager {
    public static final V2RayServiceManager INSTANCE = new V2RayServiceManager();

    private volatile Context appContext;

    private V2RayServiceManager() {
    }

    /** Starts V2RayVpnService for the selected server; does nothing when no server is stored. */
    public void startV2Ray(Context context) {
        if (MmkvManager.INSTANCE.getSelectedServer() == null) return;
        appContext = context.getApplicationContext();
        appContext.startService(new Intent(appContext, V2RayVpnService.class));
    }

    /** Stops the service started by startV2Ray; does nothing if it was never started. */
    public void stopV2rayPoint() {
        Context context = appContext;
        if (context != null) context.stopService(new Intent(context, V2RayVpnService.class));
    }

    /** Whether ActivityManager lists this app's V2RayVpnService as running. */
    public boolean isRunnig(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (V2RayVpnService.class.getName().equals(info.service.getClassName())
                    && context.getPackageName().equals(info.service.getPackageName())) return true;
        }
        return false;
    }
}
