/*
 * Converts the radio library's network registration status into the SDK's EQNetworkStatus by
 * matching each listed constant to the one of the same name.
 */
package com.v3d.equalcore.internal.provider.radio.convert;

import com.v3d.android.library.radio.radio.model.NetworkStatus;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkStatus;

public class NetworkStatusMapper {

    /**
     * The three roaming kinds stay distinct: ROAMING_NATIONAL, ROAMING_INTERNATIONAL and plain
     * ROAMING each map to their own value, so callers can tell them apart.
     */
    public static EQNetworkStatus mapNetworkStatus(NetworkStatus networkStatus) {
        switch (networkStatus) {
            case NO_SERVICE:
                return EQNetworkStatus.NO_SERVICE;
            case EMERGENCY_ONLY:
                return EQNetworkStatus.EMERGENCY_ONLY;
            case SEARCHING:
                return EQNetworkStatus.SEARCHING;
            case BUSY:
                return EQNetworkStatus.BUSY;
            case HOME_NETWORK:
                return EQNetworkStatus.HOME_NETWORK;
            case DENIED:
                return EQNetworkStatus.DENIED;
            case ROAMING_INTERNATIONAL:
                return EQNetworkStatus.ROAMING_INTERNATIONAL;
            case AIRPLANE:
                return EQNetworkStatus.AIRPLANE;
            case ROAMING_NATIONAL:
                return EQNetworkStatus.ROAMING_NATIONAL;
            case ROAMING:
                return EQNetworkStatus.ROAMING;
            // Any other constant maps to UNKNOWN. A null argument throws NullPointerException at
            // the switch.
            default:
                return EQNetworkStatus.UNKNOWN;
        }
    }
}
