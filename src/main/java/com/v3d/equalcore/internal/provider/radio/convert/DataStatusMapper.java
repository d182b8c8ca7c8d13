/*
 * Converts the radio library's data connection status into the SDK's EQDataStatus, mapping each
 * listed constant to the constant of the same name.
 */
package com.v3d.equalcore.internal.provider.radio.convert;

import com.v3d.android.library.radio.radio.model.DataStatus;
import com.v3d.equalcore.external.manager.result.enums.EQDataStatus;

public class DataStatusMapper {

    /**
     * Any DataStatus constant without a case maps to UNKNOWN. A null argument throws
     * NullPointerException when the switch reads it.
     */
    public static EQDataStatus mapDataStatus(DataStatus dataStatus) {
        switch (dataStatus) {
            case CONNECTING:
                return EQDataStatus.CONNECTING;
            case CONNECTED:
                return EQDataStatus.CONNECTED;
            case SUSPENDED:
                return EQDataStatus.SUSPENDED;
            case DISCONNECTING:
                return EQDataStatus.DISCONNECTING;
            case DISCONNECTED:
                return EQDataStatus.DISCONNECTED;
            case DISABLED_BY_USER:
                return EQDataStatus.DISABLED_BY_USER;
            default:
                return EQDataStatus.UNKNOWN;
        }
    }
}
