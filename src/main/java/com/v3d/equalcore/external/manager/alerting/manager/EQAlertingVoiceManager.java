package com.v3d.equalcore.external.manager.alerting.manager;

/** Alerting data (part of manager 1200). */
public interface EQAlertingVoiceManager {
    boolean clearVoiceData(long lessThanTimestamp);
}
