package com.v3d.equalcore.internal.provider;

import com.v3d.equalcore.internal.kpi.EQKpiBase;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;

import java.util.ArrayList;

/**
 * Listener implementation to receive callbacks for GPS collect managers implementations
 */
public interface GpsKpiListener {

    /**
     * Callback that is called when there was a kpi error
     * @param pBaseKpi : EQKpiBase
     * @param pError : String
     */
    public void onKpiError(EQKpiBase pBaseKpi, String pError);

    /**
     * Callback that is called when a new KPI has been created
     * @param kpi : baseKpi
     */
    public void onKpiReady(EQKpiBase kpi);

    /**
     * Callback that is called when new Kpi list has been created
     * @param KpiList : created kpis
     */
    public void onKpisReady(ArrayList<EQKpiInterface> KpiList);

}
