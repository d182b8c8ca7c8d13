/*
 * Records a transition between two network statuses for one SIM, keeping the previous status, the
 * new status and the construction time. It also implements the light coverage data type, so the
 * same object serves clients through getCurrentNetworkStatus and getSimIdentifier as well as
 * acting as a KPI event.
 */
package com.v3d.equalcore.internal.provider.events;

import com.v3d.equalcore.external.manager.result.data.light.EQCoverageDataLight;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkStatus;
import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;
import com.v3d.equalcore.internal.utils.NetworkEnumMapper;

public class EQRadioNetstatChanged
        implements EQKpiEventInterface, EQCoverageDataLight {

    // Current status
    public EQNetworkStatus mStatus;

    // Last status
    public EQNetworkStatus mLastStatus;

    // Timestamp of the netstat event
    public long mTimestamp;
    public final SimIdentifier mSimIdentifier;

    /**
     * Constructor
     *
     */
    public EQRadioNetstatChanged(EQNetworkStatus lastStatus,
                                 EQNetworkStatus newStatus, SimIdentifier simIdentifier) {
        // The constructor takes the previous status first and the new one second, the reverse of
        // the field order here.
        mStatus = newStatus;
        mLastStatus = lastStatus;
        mTimestamp = System.currentTimeMillis();
        mSimIdentifier = simIdentifier;
    }

    @Override
    public EQNetworkStatus getCurrentNetworkStatus() {
        return mStatus;
    }

    public EQNetworkStatus getLastNetworkStatus() {
        return mLastStatus;
    }

    @Override
    public long getDate() {
        return mTimestamp;
    }

    /**
     * Get associated sim identifier
     *
     * @return sim identifier
     */
    @Override
    public SimIdentifier getSimIdentifier(){
        return mSimIdentifier;
    }

    @Override
    public int getIntValue() {
        // The int and text forms come from NetworkEnumMapper's code for the current status only;
        // the previous status never affects them.
        return NetworkEnumMapper.networkStatusToCode(mStatus);
    }

    @Override
    public String formatString() {
        return String.valueOf(NetworkEnumMapper
                .networkStatusToCode(mStatus));
    }

    @Override
    public String toString() {
        return "EQRadioNetstatChanged [mStatus=" + mStatus + "]";
    }

    public int getEventId() {
        // Returns a fixed id of 4, whereas the other events in this package return -1 or throw.
        return 4;
    }
}
