/*
 * Point of a commune geometry, where the JSON key x fills lng and y fills lat; missing keys leave
 * 0.0.
 */
package com.orange.evdalor.map.model.communes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Coordinate implements Serializable {
    public static final long serialVersionUID = 1L;

    @SerializedName("x")
    public double             lng;
    @SerializedName("y")
    public double             lat;
}
