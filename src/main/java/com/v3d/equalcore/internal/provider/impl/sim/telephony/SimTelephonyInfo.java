/*
 * Carries, for one SIM, the device-wide TelephonyManager, an optional per-subscription
 * TelephonyManager, the slot and subscription identifier, and a default-subscription number.
 * SimSlotMonitor reads the identifier and the per-subscription manager from it.
 */
package com.v3d.equalcore.internal.provider.impl.sim.telephony;

import android.telephony.TelephonyManager;

import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;

public class SimTelephonyInfo {

    public final TelephonyManager telephonyManager;
    /**
     * May be null, in which case SimSlotMonitor skips service-state listening.
     */
    public final TelephonyManager subscriptionTelephonyManager;
    public final SimIdentifier simIdentifier;
    /**
     * Taken from SimInfoProvider.getDefaultSubscriptionId, or set to 0 when the object is built
     * inside that method.
     */
    public final int defaultSubscriptionId;

    public SimTelephonyInfo(TelephonyManager telephonyManager, TelephonyManager subscriptionTelephonyManager, SimIdentifier simIdentifier, int defaultSubscriptionId) {
        this.telephonyManager = telephonyManager;
        this.subscriptionTelephonyManager = subscriptionTelephonyManager;
        this.simIdentifier = simIdentifier;
        this.defaultSubscriptionId = defaultSubscriptionId;
    }

    public SimIdentifier getSimIdentifier() {
        return simIdentifier;
    }

    public int getDefaultSubscriptionId() {
        return defaultSubscriptionId;
    }

    public TelephonyManager getTelephonyManager() {
        return telephonyManager;
    }

    public TelephonyManager getSubscriptionTelephonyManager() {
        return subscriptionTelephonyManager;
    }
}
