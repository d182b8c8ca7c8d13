/*
 * Callback contract through which the per-slot radio state listeners report kpi events; the radio
 * provider implements it by forwarding each call to dispatchEvent.
 */
package com.v3d.equalcore.internal.provider.radio.kpi;

import com.v3d.equalcore.internal.kpi.base.EQSnapshotKpi;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.events.EQKpiEventInterface;

public interface RadioEventListener {

    /**
     * event callback
     */
    void onKpiEvent(EQKpiEvents eventID, EQKpiEventInterface eventValue, long timestamp);

    /**
     * event callback with snapshot
     */
    void onKpiEventSnapshot(EQKpiEvents eventID, EQKpiEventInterface eventValue, long timestamp, EQSnapshotKpi kpiSnapshot);


}
