package com.v3d.equalcore.external.manager.alerting;

/** Period an alert counts over (stored as ordinal). */
public enum EQAlertPeriod {
    BillingPeriod, SevenDays, LastThirtyDays
}
