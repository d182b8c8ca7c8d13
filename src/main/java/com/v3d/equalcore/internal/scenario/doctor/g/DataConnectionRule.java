/*
 * Decides whether data can be used by checking, in order: a connected Wi-Fi accepts at once, then
 * the user data switch, then the data status, then the Android detailed state of the active
 * network. A BLOCKED state is split between data saver and doze by the restrict-background status.
 */
package com.v3d.equalcore.internal.scenario.doctor.g;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.v3d.equalcore.external.manager.result.enums.EQDataStatus;
import com.v3d.equalcore.external.manager.result.enums.EQWiFiStatus;
import com.v3d.equalcore.internal.scenario.doctor.CheckResult;
import com.v3d.equalcore.internal.scenario.doctor.NetworkSnapshot;
import com.v3d.equalcore.internal.scenario.doctor.RejectedReason;

/**
 * Checks the data connection
 */
public class DataConnectionRule implements Rule {

    @Override
    public CheckResult check(NetworkSnapshot snapshot) {

        // Checked first, so a disabled or disconnected mobile data status does not reject while
        // Wi-Fi is connected.
        if (snapshot.getWifiStatus() == EQWiFiStatus.CONNECTED) {
            return CheckResult.accepted();
        }

        if (snapshot.getDataStatus() == EQDataStatus.DISABLED_BY_USER) {
            return CheckResult.rejected(RejectedReason.DATA_DISABLED_BY_USER);
        }

        // Other data statuses, including UNKNOWN, fall through to the detailed-state checks.
        if (snapshot.getDataStatus() == EQDataStatus.DISCONNECTED || snapshot.getDataStatus() == EQDataStatus.DISCONNECTING) {
            return CheckResult.rejected(RejectedReason.DATA_NOT_AVAILABLE);
        }

        NetworkInfo.DetailedState state = snapshot.getDetailedState();
        // A null state skips these checks and ends in acceptance.
        if (state != null) {
            if ( state == NetworkInfo.DetailedState.FAILED || state == NetworkInfo.DetailedState.DISCONNECTED || state == NetworkInfo.DetailedState.DISCONNECTING) {
                return CheckResult.rejected(RejectedReason.DATA_NOT_AVAILABLE_FROM_DETAILED);
            }
            // Example: BLOCKED with dataSaverMode equal to RESTRICT_BACKGROUND_STATUS_ENABLED
            // gives DATA_DISABLED_BY_DATA_SAVER; BLOCKED with -1 or any other value gives
            // DATA_DISABLED_BY_DOZE_MODE.
            if (state == NetworkInfo.DetailedState.BLOCKED) {
                //data saver enabled
                if (snapshot.getDataSaverMode() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED) {
                    return CheckResult.rejected(RejectedReason.DATA_DISABLED_BY_DATA_SAVER);
                } else { //DOZE mode
                    return CheckResult.rejected(RejectedReason.DATA_DISABLED_BY_DOZE_MODE);
                }
            }
        }

        // Detailed states such as CONNECTED or CONNECTING, and null, are accepted here.
        return CheckResult.accepted();
    }


}
