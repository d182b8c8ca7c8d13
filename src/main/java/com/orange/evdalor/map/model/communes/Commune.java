/*
 * Pairs a commune's geometry point with its attribute record; because this class is Serializable,
 * both nested classes must stay Serializable too.
 */
package com.orange.evdalor.map.model.communes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Commune implements Serializable {
    public static final long serialVersionUID = 1L;

    @SerializedName("geometry")
    public Coordinate       coordinate;

    @SerializedName("attributes")
    public CommuneData      data;
}
