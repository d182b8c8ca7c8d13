/*
 * Attribute record of one commune, bound to mixed-case JSON keys by @SerializedName.
 */
package com.orange.evdalor.map.model.communes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CommuneData implements Serializable {
    public static final long serialVersionUID = 1L;

    /**
     * The int fields read 0 when their key is absent, so a zero id, zoom bound or etat_4g looks
     * the same as a missing one.
     */
    @SerializedName("OBJECTID")
    public int    id;
    @SerializedName("insee")
    public String insee;
    @SerializedName("nom")
    public String name;
    @SerializedName("prevu")
    public String libelle;
    @SerializedName("IMAGE")
    public String picto;
    @SerializedName("ZMIN")
    public int    zoomMin;
    @SerializedName("ZMAX")
    public int    zoomMax;
    @SerializedName("etat_4g")
    public int    etat_4g;
}
