/*
 * Turns a check result into a one-line English message by looking up its reason's label in
 * MessageReasonSwitchMap. For some reasons it also embeds a field read from the network snapshot,
 * while reasons with fixed text ignore the snapshot.
 */
package com.v3d.equalcore.internal.scenario.doctor.rejection;

import com.v3d.equalcore.internal.connectivity.ConnectivityService;
import com.v3d.equalcore.internal.scenario.doctor.CheckResult;
import com.v3d.equalcore.internal.scenario.doctor.NetworkSnapshot;

import java.util.Locale;

public class ReasonMessageFormatter {
    /**
     * checkResult and its reason must be non-null, because ordinal() is called directly. The
     * snapshot is dereferenced only for labels 1, 2, 4, 6, 7, 8 and 12, so the other labels return
     * without touching it.
     */
    public String formatMessage(CheckResult checkResult, NetworkSnapshot networkSnapshot) {
        switch (MessageReasonSwitchMap.REASON_CASES[checkResult.getReason().ordinal()]) {
            case 1:
                // Locale.ENGLISH keeps formatting independent of the device locale. A null status
                // passed to %s prints as "null" rather than throwing.
                return String.format(Locale.ENGLISH, "No SIM available (%s)", new Object[]{networkSnapshot.getSimStatus()});
            case 2:
                return String.format(Locale.ENGLISH, "No network available (%s)", new Object[]{networkSnapshot.getNetworkStatus()});
            case 3:
                return "Airplane enabled";
            case 4:
                return String.format(Locale.ENGLISH, "No data available (%s)", new Object[]{networkSnapshot.getDataStatus()});
            case 5:
                return "Data disabled by user";
            case 6:
                // The "-d" inside the parentheses sets this detailed-state text apart from label
                // 4, which has the same wording.
                return String.format(Locale.ENGLISH, "No data available (%s-d)", new Object[]{networkSnapshot.getDetailedState()});
            case 7:
                // The data saver mode goes through ConnectivityService.restrictStatusName rather
                // than being printed raw.
                return String.format(Locale.ENGLISH, "Active Network access restricted by data saver: %s", new Object[]{ConnectivityService.restrictStatusName(networkSnapshot.getDataSaverMode())});
            case 8:
                // The doze-mode message prints the detailed state, not the data saver value.
                return String.format(Locale.ENGLISH, "Active Network access is restricted: %s", new Object[]{networkSnapshot.getDetailedState()});
            case 9:
                return "Roaming protection is enabled";
            case 10:
                return "User currently use this device (screen is turn on)";
            case 11:
                return "WiFi Mode is enabled";
            case 12:
                return String.format(Locale.ENGLISH, "Filters conditions not met (%s)", new Object[]{networkSnapshot.getTechnologyKpi()});
            case 13:
                return "Trigger happened outside an active test period";
            case 14:
                return "No event received during the allotted time";
            case 15:
                return "Test has been canceled";
            // Reached for label 0, meaning any reason that MessageReasonSwitchMap does not assign.
            default:
                return "Unknown reason";
        }
    }
}
