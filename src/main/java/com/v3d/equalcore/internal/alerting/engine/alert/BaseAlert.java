/*
 * BaseAlert holds the shared state and Parcel support for every alert type: the service,
 * description, completion, dates, enabled and active flags, database id, up to six typed rules and
 * the data cube that subclasses query. Subclasses fill the typed rule fields and the rules list in
 * their constructors and implement computeValue, while the external getters delegate to the
 * Internal getters. writeToParcel and the Parcel constructor must keep the same field order, and
 * the constructor rebuilds the rules list from whichever typed rules come back non-null. The data
 * cube is never written to the parcel.
 */
package com.v3d.equalcore.internal.alerting.engine.alert;

import android.os.Parcel;

import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.manager.alerting.alert.EQAlert;
import com.v3d.equalcore.external.manager.alerting.rule.EQAlertRule;
import com.v3d.equalcore.external.manager.alerting.rule.EQAlertRuleBase;
import com.v3d.equalcore.external.manager.alerting.rule.EQApplicationRule;
import com.v3d.equalcore.external.manager.alerting.rule.EQPeriodRule;
import com.v3d.equalcore.external.manager.alerting.rule.EQShowNotificationRule;
import com.v3d.equalcore.external.manager.alerting.rule.EQUseHistoricalDataRule;
import com.v3d.equalcore.external.manager.user.EQBillingPeriod;
import com.v3d.equalcore.internal.alerting.engine.rules.ApplicationRule;
import com.v3d.equalcore.internal.alerting.engine.rules.PeriodRule;
import com.v3d.equalcore.internal.alerting.engine.rules.ShowNotificationRule;
import com.v3d.equalcore.internal.alerting.engine.rules.SimRule;
import com.v3d.equalcore.internal.alerting.engine.rules.UseHistoricalDataRule;
import com.v3d.equalcore.internal.alerting.engine.rules.UsedValueRule;
import com.v3d.equalcore.internal.alerting.engine.rules.ValueRule;
import com.v3d.equalcore.internal.cube.CubeCache;
import com.v3d.equalcore.internal.alerting.database.AlertCursorProvider;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAlert implements EQAlert {


    /**
     * Together with the notification rule's value, this gates canShowNotification. It is parceled
     * after the rules.
     */
    public boolean enabled = true;
    public boolean active;
    /**
     * This stays -1 until setAlertId assigns an id.
     */
    public long alertId = -1;

    // Alert specific properties
    public EQService service;
    public String description;
    public double completion;
    public long lastTriggeredDate;
    public long creationDate;


    // Alert rules
    public UsedValueRule<?> alertRule;
    /**
     * Subclasses leave unused rule fields null; writeToParcel still writes those nulls, and
     * rebuildRules skips them.
     */
    public PeriodRule periodRule;
    public ApplicationRule applicationRule;
    public UseHistoricalDataRule useHistoricalDataRule;
    public ShowNotificationRule showNotificationRule;
    public SimRule simRule;

    // List of the alert's rules
    public List<ValueRule> rules = new ArrayList<>();

    // Data Cube in charge of providing the data according to the rules
    public AlertCursorProvider dataCube;

    /**
     * Computes the value of the alert for the given billing period.
     *
     * @param billingPeriod the period of the billing cycle to take into account. For this time interval
     *                      the value of the alert will be computed.
     * @return the computed value.
     */
    public abstract double computeValue(EQBillingPeriod billingPeriod);


    /*--------------------------------------------*/
    /*-----------Parcelable callbacks-----------*/
    /*--------------------------------------------*/

    @Override
    public int describeContents() {
        // No file descriptors are written, so the contents mask is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null service is written as -1; otherwise the enum ordinal is written. Both sides must
        // therefore share the same EQService constant order: ordinal 2 is read back as
        // EQService.values()[2].
        dest.writeInt(service == null ? -1 : service.ordinal());
        dest.writeString(description);
        dest.writeDouble(completion);
        dest.writeLong(creationDate);
        dest.writeLong(lastTriggeredDate);
        // Booleans travel as bytes, 1 for true and 0 for false.
        dest.writeByte((byte) (active ? 1 : 0));
        // writeParcelable also stores the rule's class name, and a null rule is written so that
        // readParcelable returns null for it.
        dest.writeParcelable(alertRule, 0);
        dest.writeParcelable(periodRule, 0);
        dest.writeParcelable(applicationRule, 0);
        dest.writeParcelable(useHistoricalDataRule, 0);
        dest.writeParcelable(showNotificationRule, 0);
        dest.writeParcelable(simRule, 0);
        // enabled and alertId come after the rules, and the Parcel constructor must read them in
        // this same position.
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeLong(alertId);
    }

    /*--------------------------------------------*/
    /*-----------Parcelable callbacks-----------*/
    /*--------------------------------------------*/


    /*--------------------------------------------*/
    /*-----------Rule rebuilding-----------*/
    /*--------------------------------------------*/

    /**
     * Rebuild the rules list
     */
    private void rebuildRules() {
        // A fresh list replaces the one from the field initializer, and only non-null rules are
        // added. The order is alert, period, SIM, application, historical data, notification,
        // which differs from the order some subclass constructors use.
        rules = new ArrayList<>();
        if (alertRule != null) {
            rules.add(alertRule);
        }
        if (periodRule != null) {
            rules.add(periodRule);
        }
        if (simRule != null) {
            rules.add(simRule);
        }
        if (applicationRule != null) {
            rules.add(applicationRule);
        }
        if (useHistoricalDataRule != null) {
            rules.add(useHistoricalDataRule);
        }
        if (showNotificationRule != null) {
            rules.add(showNotificationRule);
        }
    }

    /*--------------------------------------------*/
    /*-----------Rule rebuilding-----------*/
    /*--------------------------------------------*/


    /*--------------------------------------------*/
    /*-----------Alert's getters-----------*/
    /*--------------------------------------------*/

    /**
     * If a user had began to generate a alert with all rules, he can get all rules in higher generic class
     *
     * @see EQAlertRuleBase
     */
    @Override
    public List<EQAlertRuleBase> getRules() {
        // This returns a copy of the list, so adding or removing entries in the result leaves this
        // alert's list unchanged. The rule objects themselves are shared.
        return new ArrayList<>(rules);
    }

    @Override
    public EQAlertRule getAlertRule() {
        // The public getters hand out the same objects as the Internal getters, typed by the
        // external interfaces.
        return getAlertRuleInternal();
    }

    @Override
    public EQPeriodRule getPeriodRule() {
        return getPeriodRuleInternal();
    }

    @Override
    public EQApplicationRule getApplicationRule() {
        return getApplicationRuleInternal();
    }

    @Override
    public EQUseHistoricalDataRule getUseHistoricalDataRule() {
        return getUseHistoricalDataRuleInternal();
    }


    @Override
    public EQShowNotificationRule getShowNotificationRule() {
        return getShowNotificationRuleInternal();
    }

    @Override
    public double getCompletion() {
        return completion;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public long getLastTriggeredDate() {
        return lastTriggeredDate;
    }

    @Override
    public long getCreationDate() {
        return creationDate;
    }

    @Override
    public long getId() {
        return alertId;
    }

    @Override
    public EQService getService() {
        return service;
    }

    public boolean isActive() {
        return active;
    }

    /*--------------------------------------------*/
    /*-----------Alert's getters-----------*/
    /*--------------------------------------------*/

    /*--------------------------------------------*/
    /*-----------Alert's setters-----------*/
    /*--------------------------------------------*/

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Anything that is not an AlertCursorProvider, including null, is ignored and the current cube
     * is kept. Subclasses call this from their initDataCube.
     */
    public void setDataCube(CubeCache dataCube) {
        if (dataCube instanceof AlertCursorProvider) {
            this.dataCube = (AlertCursorProvider) dataCube;
        }
    }

    public void setCreationDate(long creationDate) {
        this.creationDate = creationDate;
    }

    public void setCompletion(double completion) {
        this.completion = completion;
    }

    public void setLastTriggeredDate(long lastTriggeredDate) {
        this.lastTriggeredDate = lastTriggeredDate;
    }

    public void setAlertId(long alertId) {
        this.alertId = alertId;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /*--------------------------------------------*/
    /*-----------Alert's setters-----------*/
    /*--------------------------------------------*/

    /**
     * Check if notification can be publish
     */
    public boolean canShowNotification() {
        // A null Boolean from the notification rule counts as false. For example, an enabled alert
        // whose rule value is null returns false, as does any alert without a notification rule.
        return enabled && showNotificationRule != null && showNotificationRule.getValue() != null && showNotificationRule.getValue();
    }

    /*--------------------------------------------*/
    /*-----------Alert's internal getters-----------*/
    /*--------------------------------------------*/

    public UsedValueRule<?> getAlertRuleInternal() {
        return alertRule;
    }

    public PeriodRule getPeriodRuleInternal() {
        return periodRule;
    }

    public ApplicationRule getApplicationRuleInternal() {
        return applicationRule;
    }


    public UseHistoricalDataRule getUseHistoricalDataRuleInternal() {
        return useHistoricalDataRule;
    }


    public ShowNotificationRule getShowNotificationRuleInternal() {
        return showNotificationRule;
    }




    /**
     * This is not part of the external getters, and it returns null for alerts built without a SIM
     * rule, such as BatteryAlert.
     */
    public SimRule getSimRule() {
        return simRule;
    }
    /*--------------------------------------------*/
    /*-----------Alert's internal getters-----------*/
    /*--------------------------------------------*/


    /*--------------------------------------------*/
    /*-----------Parcelable create-----------*/
    /*--------------------------------------------*/
    public BaseAlert(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them; any change to one side
        // must be mirrored on the other.
        int serviceOrdinal = in.readInt();
        // A value of -1 restores a null service.
        service = serviceOrdinal == -1 ? null : EQService.values()[serviceOrdinal];
        description = in.readString();
        completion = in.readDouble();
        creationDate = in.readLong();
        lastTriggeredDate = in.readLong();
        active = in.readByte() != 0;
        // The class's own loader is used to resolve the parceled rule classes.
        alertRule = in.readParcelable(getClass().getClassLoader());
        periodRule = in.readParcelable(getClass().getClassLoader());
        applicationRule = in.readParcelable(getClass().getClassLoader());
        useHistoricalDataRule = in.readParcelable(getClass().getClassLoader());
        showNotificationRule = in.readParcelable(getClass().getClassLoader());
        simRule = in.readParcelable(getClass().getClassLoader());
        // This runs before enabled and alertId are read; it only depends on the rule fields
        // already restored.
        rebuildRules();
        enabled = in.readByte() != 0;
        alertId = in.readLong();
    }

    /**
     * Subclass default constructors use this and set the service and rules themselves.
     */
    public BaseAlert() {

    }
}
