/*
 * Maps each alert class to a fixed integer index using instanceof checks, and gives -1 for any
 * other alert.
 */
package com.v3d.equalcore.internal.alerting.engine;

import com.v3d.equalcore.internal.alerting.engine.alert.ApplicationVolumeAlert;
import com.v3d.equalcore.internal.alerting.engine.alert.BatteryAlert;
import com.v3d.equalcore.internal.alerting.engine.alert.BaseAlert;
import com.v3d.equalcore.internal.alerting.engine.alert.CellularVolumeAlert;
import com.v3d.equalcore.internal.alerting.engine.alert.NoCoverageAlert;
import com.v3d.equalcore.internal.alerting.engine.alert.OutgoingCallDurationAlert;
import com.v3d.equalcore.internal.alerting.engine.alert.RoamingVolumeAlert;
import com.v3d.equalcore.internal.alerting.engine.alert.WifiVolumeAlert;

public class AlertingRuleType {

    /**
     * Provides a unique index for the given
     * rule type.
     *
     * @param baseAlert the alert to identify
     * @return the identifier of the rule type, or -1 if unknown
     */
    public static int getRuleTypeIndex(BaseAlert baseAlert) {
        // Checks run in this order and the first match wins, so an alert matching two checks gets
        // the earlier index; a null alert matches none and gets -1.
        if (baseAlert instanceof CellularVolumeAlert) return 0;
        if (baseAlert instanceof WifiVolumeAlert) return 1;
        if (baseAlert instanceof RoamingVolumeAlert) return 2;
        if (baseAlert instanceof ApplicationVolumeAlert) return 3;
        if (baseAlert instanceof NoCoverageAlert) return 4;
        if (baseAlert instanceof OutgoingCallDurationAlert) return 5;
        if( baseAlert instanceof BatteryAlert) return 6;
        // Any alert class not tested above, including a new alert type, falls through to -1.
        return -1;
    }
}
