// Stand-in for the v2ray client library's MmkvManager; the real library is not part of this
// project. The real one persists servers with MMKV, whose native library cannot load here, so
// this one keeps them in memory for the life of the process.
package com.v2ray.ang.util;

import com.v2ray.ang.dto.ServerConfig;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** Stored servers by guid. The server encoded last is the selected one. */
public final class MmkvManager {
    public static final MmkvManager INSTANCE = new MmkvManager();

    private final Map<String, ServerConfig> servers = new LinkedHashMap<>();
    private String selectedGuid;

    private MmkvManager() {
    }

    /** Stores the server under guid, or under a new one when guid is empty, and selects it. */
    public synchronized String encodeServerConfig(String guid, ServerConfig config) {
        String key = guid == null || guid.isEmpty() ? UUID.randomUUID().toString() : guid;
        servers.put(key, config);
        // Unlike v2rayNG, which keeps an existing selection, this always selects the stored
        // server.
        selectedGuid = key;
        return key;
    }

    /** The selected server, or null when none is stored. */
    public synchronized ServerConfig getSelectedServer() {
        return selectedGuid == null ? null : servers.get(selectedGuid);
    }

    public synchronized void removeAllServer() {
        servers.clear();
        selectedGuid = null;
    }
}
