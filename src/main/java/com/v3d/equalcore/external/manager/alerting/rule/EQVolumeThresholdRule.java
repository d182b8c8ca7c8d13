package com.v3d.equalcore.external.manager.alerting.rule;

/** Volume threshold of an alert, with its unit. */
public interface EQVolumeThresholdRule extends EQAlertRule<Long> {
    int getUnit();

    void setUnit(int unit);
}
