package com.brimevex.free.util;

public class ServerNames {

    /** The name of the configured server at index, null past the end of the list. */
    public static String getName(int index) {
        // The index is the position in the config's "servers" list, the same index saved as
        // current_server.
        return AppConfig.getServerConfig(index, "name");
    }
}
