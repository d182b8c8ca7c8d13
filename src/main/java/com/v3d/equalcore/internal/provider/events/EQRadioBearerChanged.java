/*
 * Records the network type reported for one SIM, stamped at construction; the SIM reference is
 * final while the type and time stay public and writable.
 */
package com.v3d.equalcore.internal.provider.events;

import com.v3d.equalcore.internal.kpi.enums.EQNetworkType;
import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;

public class EQRadioBearerChanged implements EQKpiEventInterface {

    public long mTimeStamp;
    public EQNetworkType mNetworkType;
    public final SimIdentifier mSimIdentifier;

    public EQRadioBearerChanged(EQNetworkType networkType, SimIdentifier sim) {
        super();
        this.mNetworkType = networkType;
        mTimeStamp = System.currentTimeMillis();
        mSimIdentifier = sim;
    }

    @Override
    public int getIntValue() {
        // Uses the network type's key rather than its ordinal; formatString renders the same key
        // as text, and a null type throws NullPointerException in both.
        return mNetworkType.getKey();
    }


    @Override
    public String formatString() {
        return String.valueOf(mNetworkType.getKey());
    }

    @Override
    public long getDate() {
        return mTimeStamp;
    }

    public EQNetworkType getNetworkType() {
        return mNetworkType;
    }

    /**
     * Get associated sim identifier
     *
     * @return sim identifier
     */
    public SimIdentifier getSimIdentifier() {
        return mSimIdentifier;
    }

    @Override
    public String toString() {
        return "EQRadioBearerChanged [mNetworkType=" + mNetworkType + "]";
    }

    public int getEventId() {
        return -1;
    }
}
