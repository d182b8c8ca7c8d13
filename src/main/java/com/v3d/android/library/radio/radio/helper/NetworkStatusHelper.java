/*
 * Decides whether the device is in airplane mode, out of service, on its home network or roaming.
 * It uses the airplane-mode setting, the ServiceState, and a comparison of the serving cell's
 * MCC/MNC with the SIM's. The public getNetworkStatus checks the setting first and then the
 * service state. Only for an in-service device with a READY SIM and a known cell does it call the
 * private overload that compares operator codes. Anything it cannot decide becomes UNKNOWN.
 */
package com.v3d.android.library.radio.radio.helper;

import android.content.ContentResolver;
import android.provider.Settings;
import android.telephony.ServiceState;

import com.v3d.android.library.radio.radio.model.CellInformation;
import com.v3d.android.library.radio.radio.model.NetworkStatus;
import com.v3d.android.library.radio.sim.SimInformation;
import com.v3d.android.library.radio.sim.SimInformationExtended;
import com.v3d.android.library.radio.sim.SimStatus;

import kotlin.jvm.internal.Intrinsics;

/**
 * Helper class, creates [NetworkStatus].
 *
 */
public final class NetworkStatusHelper {
    /**
     * Singleton instance holding methods to get the device's network status.
     * According to [NetworkStatus] the device's network status can be one of the values in this enum.
     */
    public final static NetworkStatusHelper INSTANCE = new NetworkStatusHelper();

    private final boolean isAirplaneModeOn(ContentResolver contentResolver) {
        // A missing setting reads as 0, meaning off, and any non-zero value counts as on.
        return Settings.Global.getInt(contentResolver, "airplane_mode_on", 0) != 0;
    }

    public final NetworkStatus getNetworkStatus(CellInformation pCellInformation,
                                                SimInformationExtended pSimInformationExtended,
                                                ServiceState pServiceState,
                                                ContentResolver contentResolver)
    {
        if (contentResolver == null) {
            Intrinsics.checkNotNullParameter(null, "contentResolver");
            throw null;
        }
        // Before accessing pCellInformation, check that airplane mode is not activated.
        boolean isInAirplaneMode = isAirplaneModeOn(contentResolver);

        // Airplane mode wins over every other input, including a service state that still reports
        // in service.
        if( isInAirplaneMode ) {
            return NetworkStatus.AIRPLANE;
        }

        if (pServiceState != null)
        {
            // A null ServiceState, or a state outside the four handled cases, falls through to
            // UNKNOWN.
            switch (pServiceState.getState())
            {
                case ServiceState.STATE_POWER_OFF:
                    return NetworkStatus.NO_SERVICE;
                case ServiceState.STATE_IN_SERVICE:
                    if (pCellInformation != null && pSimInformationExtended != null
                            && pSimInformationExtended.getSimStatus() == SimStatus.READY)
                    {
                        return getNetworkStatus(pCellInformation, pSimInformationExtended);
                    } else
                    {
                        // When the device is in service but has no cell, no SIM data, or a SIM
                        // that is not READY, the break leads to UNKNOWN.
                        break;
                    }
                case ServiceState.STATE_EMERGENCY_ONLY:
                    return NetworkStatus.EMERGENCY_ONLY;
                case ServiceState.STATE_OUT_OF_SERVICE:
                    return NetworkStatus.SEARCHING;
            }
        }
        return NetworkStatus.UNKNOWN;
    }

    private final NetworkStatus getNetworkStatus(CellInformation pCellInformation, SimInformation pSimInformation)
    {
        String mcc = pCellInformation.getMcc();
        String mnc = pCellInformation.getMnc();

        if (mcc == null || mnc == null) {
            return NetworkStatus.UNKNOWN;
        }

        // MCC is checked before MNC, so a different country means international roaming whatever
        // the MNC. For example, a SIM of 208/01 gives ROAMING_NATIONAL against cell 208/10,
        // ROAMING_INTERNATIONAL against 234/10, and HOME_NETWORK against 208/01.
        if (!Intrinsics.areEqual(mcc, pSimInformation.getMcc())) {
            return NetworkStatus.ROAMING_INTERNATIONAL;
        } else if (!Intrinsics.areEqual(mnc, pSimInformation.getMnc())) {
            return NetworkStatus.ROAMING_NATIONAL;
        }

        return NetworkStatus.HOME_NETWORK;
    }

}
