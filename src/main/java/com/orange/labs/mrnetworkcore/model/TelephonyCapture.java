/*
 * Serializable cell and signal readings: serving cell identity, user MCC and MNC, location area,
 * error rate, neighbour list and signal strength, each serialized by Gson under a two-letter key.
 */
package com.orange.labs.mrnetworkcore.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TelephonyCapture implements Serializable {

    public static final long serialVersionUID = 1L;

    @SerializedName("cn")
    public int mCellMnc;

    @SerializedName("cc")
    public int mCellMcc;

    @SerializedName("ci")
    public int mCellId;

    @SerializedName("uc")
    public int mUserMcc;

    @SerializedName("un")
    public int mUserMnc;

    @SerializedName("la")
    public int mLac;

    @SerializedName("er")
    public int mErrorRate;

    /**
     * Stays null until assigned, while the numeric fields default to zero.
     */
    @SerializedName("ln")
    public List<Object> mNeighborCellList;

    @SerializedName("ss")
    public float mSignalStrength;
}
