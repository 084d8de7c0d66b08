// Stand-in for the v2ray client library's EConfigType; the real library is not part of this project.
package com.v2ray.ang.dto;

/** Kind of a stored server: a share link's URI scheme, or CUSTOM for a full v2ray JSON config. */
public enum EConfigType {
    VMESS("vmess"),
    VLESS("vless"),
    TROJAN("trojan"),
    SHADOWSOCKS("ss"),
    CUSTOM(null);

    private final String scheme;

    EConfigType(String scheme) {
        this.scheme = scheme;
    }

    /** The kind whose share links use the scheme, or null if none. */
    public static EConfigType fromScheme(String scheme) {
        for (EConfigType type : values()) {
            if (type.scheme != null && type.scheme.equalsIgnoreCase(scheme)) return type;
        }
        return null;
    }
}
