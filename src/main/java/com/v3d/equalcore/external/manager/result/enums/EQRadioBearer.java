package com.v3d.equalcore.external.manager.result.enums;

/** Radio bearer. */
public enum EQRadioBearer {
    UNKNOWN, GPRS, EDGE, UMTS, CDMA, EVDO_0, EVDO_A, _1xRTT, HSDPA, HSUPA, HSPA, IDEN, EVDO_B, LTE, EHRPD, HSPAP, GSM, DUAL_CARRIER, LTE_A, NR
}
