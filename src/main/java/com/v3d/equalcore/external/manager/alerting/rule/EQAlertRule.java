package com.v3d.equalcore.external.manager.alerting.rule;

/** The main rule of an alert: a threshold value and the value used so far. */
public interface EQAlertRule<T> extends EQAlertRuleBase<T> {
    T getUsedValue();
}
