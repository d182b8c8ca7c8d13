package com.v3d.equalcore.internal.timebasedmonitoring;

import com.v3d.equalcore.internal.cube.CubeCache;
import com.v3d.equalcore.internal.cube.Criteria;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;

import java.util.List;

/**
 * Receives kpis produced by a TbmMonitor. The monitor calls it only when its listener is non-null.
 */
public interface TbmKpiListener {

    /**
     * Called with a new kpi
     *
     * @param kpi the kpi
     * @param insertListener the insert cube listener
     */
    void onKpi(Criteria kpi, CubeCache.InsertListener insertListener);

    /**
     * Called with an updated kpi
     *
     * @param param kpi that has been updated
     * @param insertListener the insert cube listener
     *
     */
    void onKpiUpdated(Criteria param, CubeCache.InsertListener insertListener);

    /**
     * Returns the kpis of the given SIM slot, aggregated by the given mode.
     */
    List<EQKpiInterface> getKpis(int slotIndex, int aggregationMode);
}
