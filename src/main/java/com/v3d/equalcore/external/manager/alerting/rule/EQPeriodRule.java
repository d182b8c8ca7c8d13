package com.v3d.equalcore.external.manager.alerting.rule;

import com.v3d.equalcore.external.manager.alerting.EQAlertPeriod;

/** Period an alert counts over. */
public interface EQPeriodRule extends EQAlertRuleBase<EQAlertPeriod> {
}
