/*
 * Enriches a KPI with projected coordinates. When an EQKpiBase has a valid GPS part, its latitude,
 * longitude and altitude go through LambertProjection, and the first two results are stored as
 * custom doubles 1 and 2, with the custom part created if absent. It returns true only when those
 * values were written.
 */
package com.v3d.equalcore.internal.enrichment.lambert;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.enrichment.KpiFilter;
import com.v3d.equalcore.internal.kpi.EQKpiBase;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.part.EQCustomKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQGpsKpiPart;

public class LambertFilter extends KpiFilter {

    @Override
    public boolean accepts(EQKpiInterface pKpi)
    {
        if (pKpi instanceof EQKpiBase) {

            EQLog.d("V3D-LAMBERT", "BEGIN");
            EQKpiBase kpi = (EQKpiBase)pKpi;

            EQGpsKpiPart part = kpi.getGpsInfos();

            // A missing or invalid GPS part is logged and yields false, and the custom part is
            // left untouched.
            if (part != null && part.isValid()) {

                EQLog.d("V3D-LAMBERT", "DOING");

                double[] coords = LambertProjection.toLambertCoordinates(part.getLatitude(), part.getLongitude(), part.getAltitude());
                if (coords.length == 3) {

                    // Get custom part of the KPI
                    EQCustomKpiPart customPart = kpi.getCustomKpiPart();

                    // Construct it if necessary
                    if (customPart == null) {
                        customPart = new EQCustomKpiPart();
                        kpi.setCustomKpiPart(customPart);
                    }

                    // Only the first two entries are kept; the third, the shifted altitude, is
                    // dropped.
                    customPart.setCustomDouble1(coords[0]);
                    customPart.setCustomDouble2(coords[1]);

                    return true;

                }
            } else {
                EQLog.d("V3D-LAMBERT", "NO GPS");
            }
        }
        return false;
    }
}
