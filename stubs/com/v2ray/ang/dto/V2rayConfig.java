// Stand-in for the v2ray client library's V2rayConfig DTO; the real library is not part of this
// project. Only the field something here reads is kept; Gson skips the rest of the JSON.
package com.v2ray.ang.dto;

/** A full v2ray JSON config, as read by Gson. */
public class V2rayConfig {
    private String remarks;

    public String getRemarks() {
        return remarks;
    }
}
