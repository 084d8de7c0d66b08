// Stand-in for the v2ray client library's ServerConfig (one stored server); the real library is
// not part of this project. The Kotlin companion object is kept so callers read the same.
package com.v2ray.ang.dto;

public final class ServerConfig {
    public static final Companion Companion = new Companion();

    private final EConfigType configType;
    private String remarks;
    private V2rayConfig fullConfig;

    private ServerConfig(EConfigType configType) {
        this.configType = configType;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setFullConfig(V2rayConfig fullConfig) {
        this.fullConfig = fullConfig;
    }

    public static final class Companion {
        private Companion() {
        }

        public ServerConfig create(EConfigType configType) {
            return new ServerConfig(configType);
        }
    }
}
