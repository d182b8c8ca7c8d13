/*
 * Holds one unparsed reading of a SIM: its status plus IMSI, operator label, MCC, MNC and MSISDN
 * as strings, any of which may be null. SimSlotMonitor copies these into its KPI part and parses
 * MCC and MNC to integers only when they are non-null.
 */
package com.v3d.equalcore.internal.provider.impl.sim.telephony;

import com.v3d.equalcore.external.manager.result.enums.EQSimStatus;

public class RawSim {

    public final EQSimStatus status;

    public final String imsi;
    public final String operatorLabel;
    public final String mcc;
    public final String mnc;

    public final String msisdn;

    public RawSim(EQSimStatus status, String imsi, String operatorLabel, String mcc, String mnc, String msisdn) {
        this.status = status;
        this.imsi = imsi;
        this.operatorLabel = operatorLabel;
        this.mcc = mcc;
        this.mnc = mnc;
        this.msisdn = msisdn;
    }

    public String getImsi() {
        return imsi;
    }

    public String getMcc() {
        return mcc;
    }

    public String getMnc() {
        return mnc;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getOperatorLabel() {
        return operatorLabel;
    }

    public EQSimStatus getStatus() {
        return status;
    }

    @Override
    public String toString() {
        // Written to SimSlotMonitor's log line on each refresh, with the IMSI and MSISDN printed
        // exactly as held.
        return "RawSim{" +
                "mSimStatus=" + status +
                ", mImsi='" + imsi + '\'' +
                ", mOperatorLabel='" + operatorLabel + '\'' +
                ", mMcc='" + mcc + '\'' +
                ", mMnc='" + mnc + '\'' +
                ", mMsisdn='" + msisdn + '\'' +
                '}';
    }

}
