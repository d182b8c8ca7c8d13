package com.v3d.equalcore.internal.provider.impl.sim;

public class SimSubscriberInfo {

    /**
     * Mobile Country Code value
     */
    public String mcc;

    /**
     * Mobile Network Code value
     */
    public String mnc;

    /**
     * IMSI value
     */
    public String imsi;

    /**
     * MSISDN value
     */
    public String msisdn;

    /**
     * Constructor
     *
     * @param mcc     MCC
     * @param mnc     MNC
     * @param imsi    IMSI
     * @param msisdn  MSISDN
     */
    public SimSubscriberInfo(Integer mcc, Integer mnc, String imsi, String msisdn) {

        // Numeric codes lose leading zeros when converted. For example, an MNC of 1 becomes "1",
        // not "01", so it will not equal the same code stored as the string "01".
        this((mcc == null) ? null : String.valueOf(mcc),
                (mnc == null) ? null : String.valueOf(mnc),
                imsi,
                msisdn);
    }

    /**
     * Constructor
     *
     * @param mcc    MCC
     * @param mnc    MNC
     * @param imsi   IMSI
     * @param msisdn MSISDN
     */
    public SimSubscriberInfo(String mcc, String mnc, String imsi, String msisdn) {

        this.mcc = mcc;
        this.mnc = mnc;
        this.imsi = imsi;
        this.msisdn = msisdn;
    }

    /**
     * Getter for IMSI
     *
     * @return the imsi
     */
    public String getImsi() {
        return imsi;
    }

    /**
     * Getter for MCC
     *
     * @return the mcc
     */
    public String getMcc() {
        return mcc;
    }

    /**
     * Getter for MNC
     *
     * @return the mnc
     */
    public String getMnc() {
        return mnc;
    }

    /**
     * Getter for MSISDN
     *
     * @return the msisdn
     */
    public String getMsisdn() {
        return msisdn;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || SimSubscriberInfo.class != o.getClass()) return false;

        SimSubscriberInfo that = (SimSubscriberInfo) o;

        // Every field is compared null-safely, so two instances with all fields null are equal.
        if (mnc != null ? !mnc.equals(that.mnc) : that.mnc != null) return false;
        if (mcc != null ? !mcc.equals(that.mcc) : that.mcc != null) return false;
        if (imsi != null ? !imsi.equals(that.imsi) : that.imsi != null) return false;
        return msisdn != null ? msisdn.equals(that.msisdn) : that.msisdn == null;
    }

    @Override
    public int hashCode() {

        // Uses the same four fields as equals. A null field contributes 0.
        int result = mnc != null ? mnc.hashCode() : 0;
        result = 31 * result + (mcc != null ? mcc.hashCode() : 0);
        result = 31 * result + (imsi != null ? imsi.hashCode() : 0);
        result = 31 * result + (msisdn != null ? msisdn.hashCode() : 0);

        return result;
    }

}
