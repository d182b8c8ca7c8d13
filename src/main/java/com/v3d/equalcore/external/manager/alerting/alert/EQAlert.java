package com.v3d.equalcore.external.manager.alerting.alert;

import android.os.Parcelable;

import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.manager.alerting.rule.EQAlertRule;
import com.v3d.equalcore.external.manager.alerting.rule.EQAlertRuleBase;
import com.v3d.equalcore.external.manager.alerting.rule.EQApplicationRule;
import com.v3d.equalcore.external.manager.alerting.rule.EQPeriodRule;
import com.v3d.equalcore.external.manager.alerting.rule.EQShowNotificationRule;
import com.v3d.equalcore.external.manager.alerting.rule.EQUseHistoricalDataRule;

import java.util.List;

/**
 * An alert the app sets on its usage (volume, battery, coverage, calls). Implemented by the
 * alerting engine's BaseAlert.
 */
public interface EQAlert extends Parcelable {
    List<EQAlertRuleBase> getRules();
    EQAlertRule getAlertRule();
    EQPeriodRule getPeriodRule();
    EQApplicationRule getApplicationRule();
    EQUseHistoricalDataRule getUseHistoricalDataRule();
    EQShowNotificationRule getShowNotificationRule();
    double getCompletion();
    String getDescription();
    long getLastTriggeredDate();
    long getCreationDate();
    long getId();
    EQService getService();
    boolean isActive();
    void setDescription(String description);
    void setEnabled(boolean enabled);
}
