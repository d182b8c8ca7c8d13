/*
 * Gson model for three spooler limits: expiration time, absolute maximum size and relative maximum
 * size. Each is -1 when its key is absent, and the getters return the raw values, so callers see
 * -1 for any limit the server did not send.
 */
package com.v3d.equalcore.internal.configuration.server.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SpoolerLimit {

    @Expose
    @SerializedName("expirationtime")
    public int expirationtime = -1;

    @Expose
    @SerializedName("maxsizeabsolute")
    public int maxsizeabsolute = -1;

    @Expose
    @SerializedName("maxsizerelative")
    public int maxsizerelative = -1;

    public int getExpirationtime() {
        return expirationtime;
    }

    public int getMaxsizeabsolute() {
        return maxsizeabsolute;
    }

    public int getMaxsizerelative() {
        return maxsizerelative;
    }
}
