package com.v3d.equalcore.external.manager.alerting.rule;

/** Whether an alert counts the data collected before it was created. */
public interface EQUseHistoricalDataRule extends EQAlertRuleBase<Boolean> {
}
