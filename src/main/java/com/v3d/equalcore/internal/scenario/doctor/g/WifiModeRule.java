/*
 * Accepts only when the step needs data and Wi-Fi is connected; otherwise it rejects with
 * WIFI_MODE_ENABLED.
 */
package com.v3d.equalcore.internal.scenario.doctor.g;

import com.v3d.equalcore.external.manager.result.enums.EQWiFiStatus;
import com.v3d.equalcore.internal.scenario.doctor.CheckResult;
import com.v3d.equalcore.internal.scenario.doctor.NetworkSnapshot;
import com.v3d.equalcore.internal.scenario.doctor.RejectedReason;

/**
 * Wifi mode rule
 */
public class WifiModeRule implements Rule {

    public final boolean dataEnabled;

    public WifiModeRule(boolean dataEnabled) {

        this.dataEnabled = dataEnabled;
    }

    @Override
    public CheckResult check(NetworkSnapshot snapshot) {

        // When dataEnabled is false the Wi-Fi status is not consulted and the result is always
        // rejected.
        if (dataEnabled && snapshot.getWifiStatus() == EQWiFiStatus.CONNECTED) {
            return CheckResult.accepted();
        } else {
            return CheckResult.rejected(RejectedReason.WIFI_MODE_ENABLED);
        }
    }
}
