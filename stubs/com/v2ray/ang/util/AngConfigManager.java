// Stand-in for the v2ray client library's AngConfigManager; the real library is not part of this
// project. It turns share links and custom JSON configs into stored servers; the core config the
// real one also builds from them is not made (the core itself is not here either).
package com.v2ray.ang.util;

import android.net.Uri;

import com.google.gson.Gson;
import com.v2ray.ang.dto.EConfigType;
import com.v2ray.ang.dto.ServerConfig;
import com.v2ray.ang.dto.V2rayConfig;

public final class AngConfigManager {
    public static final AngConfigManager INSTANCE = new AngConfigManager();

    private AngConfigManager() {
    }

    /**
     * Stores a server for each share link, one per line, named by its #fragment; lines of an
     * unknown scheme are skipped. With append false the stored servers go first. Returns the count.
     */
    public int importBatchConfig(String servers, String subid, boolean append) {
        if (!append) MmkvManager.INSTANCE.removeAllServer();
        int count = 0;
        for (String line : servers.split("\\r?\\n")) {
            Uri link = Uri.parse(line.trim());
            EConfigType type = EConfigType.fromScheme(link.getScheme());
            if (type == null) continue;
            ServerConfig config = ServerConfig.Companion.create(type);
            config.setRemarks(link.getFragment());
            MmkvManager.INSTANCE.encodeServerConfig("", config);
            count++;
        }
        return count;
    }

    /** Stores a full v2ray JSON config as a CUSTOM server named by its remarks; 0 when stored. */
    public int importConfig(String server, String subid, ServerConfig removedSelectedServer) {
        V2rayConfig fullConfig = new Gson().fromJson(server, V2rayConfig.class);
        if (fullConfig == null) return -1;
        ServerConfig config = ServerConfig.Companion.create(EConfigType.CUSTOM);
        config.setRemarks(fullConfig.getRemarks());
        config.setFullConfig(fullConfig);
        MmkvManager.INSTANCE.encodeServerConfig("", config);
        return 0;
    }
}
