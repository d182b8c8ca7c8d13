/*
 * Rejects when the SIM is unusable, or when the cellular status shows airplane mode or no service.
 * When the chain needs data, a connected Wi-Fi bypasses both checks.
 */
package com.v3d.equalcore.internal.scenario.doctor.g;

import com.v3d.equalcore.external.manager.result.enums.EQSimStatus;
import com.v3d.equalcore.external.manager.result.enums.EQWiFiStatus;
import com.v3d.equalcore.internal.scenario.doctor.CheckResult;
import com.v3d.equalcore.internal.scenario.doctor.NetworkSnapshot;
import com.v3d.equalcore.internal.scenario.doctor.RejectedReason;

/**
 * Checks network coverage
 */
public class NetworkCoverageRule implements Rule {

    /**
     * True when the chain serves DATA; only then does a connected Wi-Fi accept before the SIM
     * check.
     */
    public final boolean dataEnabled;

    public NetworkCoverageRule(boolean dataEnabled) {

        this.dataEnabled = dataEnabled;
    }

    @Override
    public CheckResult check(NetworkSnapshot snapshot) {


        if (dataEnabled && snapshot.getWifiStatus() == EQWiFiStatus.CONNECTED) {
            return CheckResult.accepted();
        }

        // The SIM check comes before the network status, so an unusable SIM reports
        // NETWORK_NO_SIM_AVAILABLE even in airplane mode.
        if (!isSimUsable(snapshot.getSimStatus())) {
            return CheckResult.rejected(RejectedReason.NETWORK_NO_SIM_AVAILABLE);
        }

        // UNKNOWN counts as coverage; switching on the enum means networkStatus must not be null.
        switch (snapshot.getNetworkStatus()) {
            case UNKNOWN:
            case HOME_NETWORK:
            case ROAMING_INTERNATIONAL:
            case ROAMING_NATIONAL:
            case ROAMING:
                return CheckResult.accepted();
            case AIRPLANE:
                return CheckResult.rejected(RejectedReason.NETWORK_AIRPLANE_MODE);
            case NO_SERVICE:
            case EMERGENCY_ONLY:
            case SEARCHING:
            case BUSY:
            case DENIED:
                return CheckResult.rejected(RejectedReason.NETWORK_NO_COVERAGE);
        }

        // Reached by network statuses the switch does not list, which are accepted.
        return CheckResult.accepted();
    }

    private boolean isSimUsable(EQSimStatus simStatus) {
        // UNKNOWN counts as usable, so a SIM status that was never read does not reject.
        return simStatus == EQSimStatus.READY || simStatus == EQSimStatus.UNKNOWN;
    }
}
