package com.v3d.equalcore.internal.timebasedmonitoring.gps;

import com.v3d.equalcore.internal.kpi.EQKpiBase;
import com.v3d.equalcore.internal.provider.EQKpiEvents;

import java.util.AbstractMap;
import java.util.List;

/**
 * Notified when the KPI waiting for GPS are ready to send
 */

public interface KpiBatchListener {

    /**
     * Each entry pairs a KPI with the event type it was collected for.
     */
    void onKpisReady(List<AbstractMap.SimpleEntry<EQKpiBase, EQKpiEvents>> waitingKpis);
}
