/*
 * Converts the integer SIM state reported by Android's TelephonyManager into the library's
 * EQSimStatus enum; convert hands its input straight to toSimStatus.
 */
package com.v3d.equalcore.internal.provider.impl.sim.telephony.converter;

import android.telephony.TelephonyManager;

import androidx.annotation.Nullable;

import com.v3d.equalcore.external.manager.result.enums.EQSimStatus;
import com.v3d.equalcore.internal.indicator.IndicatorConverter2;
import com.v3d.equalcore.internal.provider.impl.sim.telephony.SimTelephonyInfo;

/**
 * Map the sim status from {@link TelephonyManager} to {@link EQSimStatus}
 */
public class SimStatusMapper implements IndicatorConverter2<SimTelephonyInfo, Integer, EQSimStatus> {


    @Override
    public EQSimStatus convert(@Nullable Integer input, SimTelephonyInfo dataSource) {
        return toSimStatus(input);
    }

    /**
     * Return the SimStatus
     *
     * @return The SimStatus
     */
    public EQSimStatus toSimStatus(int status) {

        // Only the five listed TelephonyManager states get a value of their own; any other code,
        // such as SIM_STATE_NOT_READY, falls through to the default.
        switch(status) {
            case TelephonyManager.SIM_STATE_ABSENT:
                return EQSimStatus.ABSENT;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                return EQSimStatus.PIN_REQUIRE;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                return EQSimStatus.PUK_REQUIRE;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                return EQSimStatus.NETWORK_LOCKED;
            case TelephonyManager.SIM_STATE_READY:
                return EQSimStatus.READY;
            // TelephonyManager.SIM_STATE_UNKNOWN has no case of its own, so it also ends up here
            // as UNKNOWN.
            default:
                return EQSimStatus.UNKNOWN;
        }
    }

}
