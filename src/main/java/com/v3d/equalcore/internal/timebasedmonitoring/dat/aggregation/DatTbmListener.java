/*
 * Connects the DAT store to the TbmKpiListener callbacks. New KPIs go in through
 * insertDataInternal and updated ones through insertDataAsync, both keyed on the DATE column,
 * while getKpis forwards to the store and logs what it found.
 */
package com.v3d.equalcore.internal.timebasedmonitoring.dat.aggregation;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.cube.Criteria;
import com.v3d.equalcore.internal.cube.CubeCache;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.timebasedmonitoring.TbmKpiListener;

import java.util.List;

import com.v3d.equalcore.internal.utils.StringUtils;

public class DatTbmListener implements TbmKpiListener {

    public final DatKpiStore store;

    public DatTbmListener(DatKpiStore datKpiStore) {
        this.store = datKpiStore;
    }

    @Override
    public void onKpi(Criteria criteria2, CubeCache.InsertListener insertListener) {
        this.store.insertDataInternal(true, criteria2, "DATE", insertListener);
    }

    @Override
    public void onKpiUpdated(Criteria criteria2, CubeCache.InsertListener insertListener) {
        this.store.insertDataAsync(criteria2, "DATE", insertListener);
    }

    @Override
    public List<EQKpiInterface> getKpis(int slotIndex, int aggregationMode) {
        EQLog.d("V3D-EQ-TBM_DAT", "getData()");
        // This call also deletes the slot's rows older than the current period, so the results
        // returned here are not reported again.
        List<EQKpiInterface> kpis = this.store.getKpis(slotIndex, aggregationMode);
        if (kpis.size() > 0) {
            EQLog.i("V3D-EQ-TBM_DAT", StringUtils.newBuilder("Found DAT results : ").append(kpis.toString()).toString());
        } else {
            EQLog.i("V3D-EQ-TBM_DAT", "No Results Found for DAT");
        }
        return kpis;
    }
}
