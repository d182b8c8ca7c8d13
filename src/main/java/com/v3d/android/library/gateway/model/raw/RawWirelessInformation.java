/*
 * Immutable reading of one wireless link: the band plus RSSI, MCS and rate values, each boxed and
 * possibly null.
 */
package com.v3d.android.library.gateway.model.raw;

/**
 * Wireless network information
 */
public class RawWirelessInformation {
    public final Band band;
    public final Integer mcs;
    public final Integer rssi;
    public final Integer rate;

    /**
     * Arguments come as band, RSSI, MCS, rate, which differs from the field declaration order of
     * MCS before RSSI.
     */
    public RawWirelessInformation(Band pBand, Integer pRSSI, Integer pMCS, Integer pRate) {
        band = pBand;
        rssi = pRSSI;
        mcs = pMCS;
        rate = pRate;
    }

    public Band getBand() {
        return band;
    }

    public Integer getMCS() {
        return mcs;
    }

    public Integer getRSSI() {
        return rssi;
    }

    public Integer getRate() {
        return rate;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("RawWirelessInformation{");
        sb.append("mBand='").append(band).append('\'');
        sb.append(", mRSSI='").append(rssi).append('\'');
        sb.append(", mMCS=").append(mcs);
        sb.append(", mRate=").append(rate);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Each band carries a text value, "2.4" or "5"; UNKNOWN carries null, so callers of getValue()
     * must handle null.
     */
    public enum Band {
        BAND_2_4GHz("2.4"), BAND_5GHz("5"), UNKNOWN(null);

        public final String value;

        Band(String pValue) {
            value = pValue;
        }

        public String getValue() {
            return value;
        }
    }
}
