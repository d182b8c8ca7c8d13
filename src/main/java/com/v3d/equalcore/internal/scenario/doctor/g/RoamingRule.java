/*
 * Rejects while the network status is ROAMING or ROAMING_INTERNATIONAL; national roaming and all
 * other statuses pass.
 */
package com.v3d.equalcore.internal.scenario.doctor.g;

import com.v3d.equalcore.external.manager.result.enums.EQNetworkStatus;
import com.v3d.equalcore.external.manager.result.enums.EQWiFiStatus;
import com.v3d.equalcore.internal.scenario.doctor.CheckResult;
import com.v3d.equalcore.internal.scenario.doctor.NetworkSnapshot;
import com.v3d.equalcore.internal.scenario.doctor.RejectedReason;

/**
 * Roaming network status rule
 */
public class RoamingRule implements Rule {

    /**
     * True when the chain serves DATA, which lets a connected Wi-Fi override roaming.
     */
    public final boolean dataEnabled;

    public RoamingRule(boolean dataEnabled) {

        this.dataEnabled = dataEnabled;
    }

    @Override
    public CheckResult check(NetworkSnapshot snapshot) {

        // ROAMING_NATIONAL is not matched, so national roaming is accepted.
        if (snapshot.getNetworkStatus() == EQNetworkStatus.ROAMING || snapshot.getNetworkStatus() == EQNetworkStatus.ROAMING_INTERNATIONAL) {

            // With data needed, a connected Wi-Fi lets the step pass while roaming; without data
            // needed, international or generic roaming always rejects.
            if (dataEnabled) {
                if (snapshot.getWifiStatus() != EQWiFiStatus.CONNECTED) {
                    return CheckResult.rejected(RejectedReason.ROAMING_MODE_ENABLED);
                } else {
                    return CheckResult.accepted();
                }
            }
            else {
                return CheckResult.rejected(RejectedReason.ROAMING_MODE_ENABLED);
            }
        }

        // Reached for any status other than the two roaming values above.
        return CheckResult.accepted();

    }
}
