package com.v3d.android.library.radio.radio.model;

import android.telephony.TelephonyManager;

/** Radio network type, by its TelephonyManager value, with its generation. */
public enum NetworkType {
    NETWORK_TYPE_UNKNOWN(TelephonyManager.NETWORK_TYPE_UNKNOWN, Generation.GENERATION_UNKNOWN),
    NETWORK_TYPE_GPRS(TelephonyManager.NETWORK_TYPE_GPRS, Generation.GENERATION_2G),
    NETWORK_TYPE_EDGE(TelephonyManager.NETWORK_TYPE_EDGE, Generation.GENERATION_2G),
    NETWORK_TYPE_UMTS(TelephonyManager.NETWORK_TYPE_UMTS, Generation.GENERATION_3G),
    NETWORK_TYPE_CDMA(TelephonyManager.NETWORK_TYPE_CDMA, Generation.GENERATION_2G),
    NETWORK_TYPE_EVDO_0(TelephonyManager.NETWORK_TYPE_EVDO_0, Generation.GENERATION_3G),
    NETWORK_TYPE_EVDO_A(TelephonyManager.NETWORK_TYPE_EVDO_A, Generation.GENERATION_3G),
    NETWORK_TYPE_1xRTT(TelephonyManager.NETWORK_TYPE_1xRTT, Generation.GENERATION_2G),
    NETWORK_TYPE_HSDPA(TelephonyManager.NETWORK_TYPE_HSDPA, Generation.GENERATION_3G),
    NETWORK_TYPE_HSUPA(TelephonyManager.NETWORK_TYPE_HSUPA, Generation.GENERATION_3G),
    NETWORK_TYPE_HSPA(TelephonyManager.NETWORK_TYPE_HSPA, Generation.GENERATION_3G),
    NETWORK_TYPE_IDEN(TelephonyManager.NETWORK_TYPE_IDEN, Generation.GENERATION_2G),
    NETWORK_TYPE_EVDO_B(TelephonyManager.NETWORK_TYPE_EVDO_B, Generation.GENERATION_3G),
    NETWORK_TYPE_LTE(TelephonyManager.NETWORK_TYPE_LTE, Generation.GENERATION_4G),
    NETWORK_TYPE_EHRPD(TelephonyManager.NETWORK_TYPE_EHRPD, Generation.GENERATION_3G),
    NETWORK_TYPE_HSPAP(TelephonyManager.NETWORK_TYPE_HSPAP, Generation.GENERATION_3G),
    NETWORK_TYPE_GSM(TelephonyManager.NETWORK_TYPE_GSM, Generation.GENERATION_2G),
    NETWORK_TYPE_TD_SCDMA(TelephonyManager.NETWORK_TYPE_TD_SCDMA, Generation.GENERATION_3G),
    NETWORK_TYPE_IWLAN(TelephonyManager.NETWORK_TYPE_IWLAN, Generation.GENERATION_UNKNOWN),
    /** Hidden TelephonyManager value of LTE with carrier aggregation. */
    NETWORK_TYPE_LTE_CA(19, Generation.GENERATION_4G),
    NETWORK_TYPE_NR(TelephonyManager.NETWORK_TYPE_NR, Generation.GENERATION_5G);

    private final int networkType;
    private final Generation generation;

    NetworkType(int networkType, Generation generation) {
        this.networkType = networkType;
        this.generation = generation;
    }

    public int getNetworkType() {
        return networkType;
    }

    public Generation getGeneration() {
        return generation;
    }
}
