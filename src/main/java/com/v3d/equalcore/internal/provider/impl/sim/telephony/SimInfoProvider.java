/*
 * Builds SimTelephonyInfo objects from the system TelephonyManager and lists the active SIM
 * subscriptions. createTelephonyInfo pairs the base manager with a per-subscription manager when
 * one can be made, and stamps the result with the number produced by the collector's phone-count
 * indicator. getActiveSims turns each active subscription into a slot and subscription identifier
 * pair.
 */
package com.v3d.equalcore.internal.provider.impl.sim.telephony;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.v3d.equalcore.external.manager.ticket.EQPermissionsGroup;
import com.v3d.equalcore.internal.indicator.Indicator;
import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;
import com.v3d.equalcore.internal.provider.impl.sim.telephony.collector.SimInfoCollector;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

import java.util.ArrayList;
import java.util.List;

public class SimInfoProvider extends ContextWrapper {

    public final SimInfoCollector<SimTelephonyInfo> holder;
    public final PermissionContext permissions;

    public SimInfoProvider(Context base, SimInfoCollector<SimTelephonyInfo> holder, PermissionContext permissions) {
        super(base);
        this.holder = holder;
        this.permissions = permissions;
    }

    public SimTelephonyInfo getTelephonyInfo(SimIdentifier simId) {
        // Passing null as the default makes createTelephonyInfo work it out through
        // getDefaultSubscriptionId.
        return createTelephonyInfo(simId, null);
    }

    public int getDefaultSubscriptionId() {
        Indicator getPhoneCount = holder.getPhoneCount();

        if (getPhoneCount != null) {
            // The explicit 0 keeps createTelephonyInfo from calling back into this method, which
            // would otherwise recurse without end.
            Integer numberOfPhones = (Integer) getPhoneCount.evaluate(createTelephonyInfo(null, 0));

            if (numberOfPhones != null) {
                return numberOfPhones;
            }
        }
        // Falls back to 0 when there is no indicator or the indicator yields null.
        return 0;
    }

    private SimTelephonyInfo createTelephonyInfo(SimIdentifier simId, Integer defaultSubscriptionId) {
        TelephonyManager baseTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        if (baseTelephonyManager != null) {
            // A per-subscription manager is made only above API 24 and only for a known SIM;
            // otherwise it stays null.
            TelephonyManager derivedTelephonyManager = Build.VERSION.SDK_INT > Build.VERSION_CODES.N && simId != null ?
                    baseTelephonyManager.createForSubscriptionId(simId.getSubscriptionId()) :
                    null;

            return new SimTelephonyInfo(
                    baseTelephonyManager,
                    derivedTelephonyManager,
                    simId,
                    defaultSubscriptionId == null ? getDefaultSubscriptionId() : defaultSubscriptionId
            );
        }
        // Returns null when the telephony service is unavailable.
        return null;
    }

    public List<SimIdentifier> getActiveSims() {
            List<SimIdentifier> result = new ArrayList<>();

            final SubscriptionManager subscriptionManager
                    = (SubscriptionManager) getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            List<SubscriptionInfo> subscriptions;

            // Returns an empty list when the subscription service is missing, the phone permission
            // group is not fully granted, or the system returns no list.
            if (subscriptionManager != null && permissions.areAllGroupsGranted(EQPermissionsGroup.PERMISSION_GROUP_PHONE)) {
                subscriptions = subscriptionManager.getActiveSubscriptionInfoList();

                if (subscriptions != null) {

                    for (SubscriptionInfo info : subscriptions) {
                        result.add(new SimIdentifier(info.getSimSlotIndex(), info.getSubscriptionId()));
                    }

                }

            }

            return result;
    }
}
