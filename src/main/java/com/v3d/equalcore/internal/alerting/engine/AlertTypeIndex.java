package com.v3d.equalcore.internal.alerting.engine;

import com.v3d.equalcore.internal.alerting.engine.alert.ApplicationVolumeAlert;
import com.v3d.equalcore.internal.alerting.engine.alert.BaseAlert;
import com.v3d.equalcore.internal.alerting.engine.alert.BatteryAlert;
import com.v3d.equalcore.internal.alerting.engine.alert.CellularVolumeAlert;
import com.v3d.equalcore.internal.alerting.engine.alert.NoCoverageAlert;
import com.v3d.equalcore.internal.alerting.engine.alert.OutgoingCallDurationAlert;
import com.v3d.equalcore.internal.alerting.engine.alert.RoamingVolumeAlert;
import com.v3d.equalcore.internal.alerting.engine.alert.WifiVolumeAlert;

/**
 * Index of an alert kind, as used by the AlertingManager switches (-1 for an unknown kind).
 */
public final class AlertTypeIndex {

    private AlertTypeIndex() {
    }

    public static int getRuleTypeIndex(BaseAlert alert) {
        if (alert instanceof CellularVolumeAlert) return 0;
        if (alert instanceof WifiVolumeAlert) return 1;
        if (alert instanceof RoamingVolumeAlert) return 2;
        if (alert instanceof ApplicationVolumeAlert) return 3;
        if (alert instanceof NoCoverageAlert) return 4;
        if (alert instanceof OutgoingCallDurationAlert) return 5;
        if (alert instanceof BatteryAlert) return 6;
        return -1;
    }
}
