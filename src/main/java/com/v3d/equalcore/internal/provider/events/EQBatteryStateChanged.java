/*
 * Captures the battery status and power mode together with the time of construction.
 */
package com.v3d.equalcore.internal.provider.events;

import com.v3d.equalcore.external.manager.result.enums.EQBatteryPowerMode;
import com.v3d.equalcore.external.manager.result.enums.EQBatteryStatus;

/**
 * Internal representation of a battery state change.
 * 
 */
public class EQBatteryStateChanged implements EQKpiEventInterface {

    // Battery status
    public EQBatteryStatus mBatteryStatus;
    
    // Battery power mode
    public EQBatteryPowerMode mBatteryPowerMode;

    // Timestamp of the battery event
    public long mTimeStamp;

    public EQBatteryStateChanged(EQBatteryStatus status,
            EQBatteryPowerMode powerMode) {
        super();
        mBatteryStatus = status;
        mBatteryPowerMode = powerMode;
        mTimeStamp = System.currentTimeMillis();
    }

    @Override
    public int getIntValue() {
        // Only the status ordinal is exposed as the int value; the power mode appears only in
        // formatString.
        return mBatteryStatus.ordinal();
    }

    @Override
    public String formatString() {
        // The text form is the status ordinal, a semicolon, then the power-mode ordinal: the
        // second status constant with the first power mode gives "1;0". A null status or mode
        // throws NullPointerException.
        return mBatteryStatus.ordinal() + ";"
                + mBatteryPowerMode.ordinal();
    }

    @Override
    public long getDate() {
        return mTimeStamp;
    }

    @Override
    public String toString() {
        return "EQBatteryStateChanged [mBatteryStatus=" + mBatteryStatus
                + ", mBatteryPowerMode=" + mBatteryPowerMode + "]";
    }

    public int getEventId() {
        return -1;
    }
}
