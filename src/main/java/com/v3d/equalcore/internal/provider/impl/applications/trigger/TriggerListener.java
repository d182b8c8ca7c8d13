package com.v3d.equalcore.internal.provider.impl.applications.trigger;

import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.internal.utils.OptionalValue;

/**
 * Receives the values the triggers observe.
 */
public interface TriggerListener {

    void onGenerationChanged(EQNetworkGeneration generation);

    void onTetheringChanged(int tetheringState);

    void onRoamingChanged(int roamingCoverage);

    void onDataChanged(boolean dataActivity, OptionalValue<Boolean> defaultDataSim, OptionalValue<String> subscriberId);

    void onUsageStatsPermissionChanged(boolean granted);
}
