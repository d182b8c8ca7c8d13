/*
 * Gson model for SMS enrichment settings. It holds an enable flag, false by default, and a gateway
 * string, empty when the JSON omits it.
 */
package com.v3d.equalcore.internal.configuration.server.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SmsEnrichment {

    @Expose
    @SerializedName("enable")
    public boolean enable = false;

    @Expose
    @SerializedName("gateway")
    public String gateway = "";

    public String getGateway() {
        return gateway;
    }

    public boolean isEnable() {
        return enable;
    }
}
