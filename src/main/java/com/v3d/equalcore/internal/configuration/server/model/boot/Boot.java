package com.v3d.equalcore.internal.configuration.server.model.boot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * {@link Boot} represents Boot part of parameters into configuration file.
 * Contains all subset items
 */
public class Boot {

    /**
     * No default value, so getLocation returns null when the "location" key is absent from the
     * JSON.
     */
    @SerializedName("location")
    @Expose
    public Location location;


    /***
     * @return Location parameters
     */
    public Location getLocation() {
        return location;
    }
}
