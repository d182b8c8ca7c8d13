package com.v3d.equalcore.internal.timebasedmonitoring;

import static org.junit.Assert.*;

import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.internal.kpi.base.EQTbmKpi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TbmDataPersisterTest {

    @Test
    public void sessionSurvivesRestartFor48Hours() {
        TbmDataPersister persister = new TbmDataPersister(RuntimeEnvironment.getApplication(), "RAT_0");
        assertNull(persister.loadRecentData());
        EQTbmKpi kpi = new EQTbmKpi(EQService.TBM_BEARER);
        kpi.mSessionId = System.currentTimeMillis() - 3600000L;
        persister.saveCurrentData(kpi);

        TbmDataPersister restarted = new TbmDataPersister(RuntimeEnvironment.getApplication(), "RAT_0");
        assertEquals(kpi.mSessionId, restarted.loadRecentData().getSessionId());
        assertNull(restarted.loadLatestData());
        assertNull(new TbmDataPersister(RuntimeEnvironment.getApplication(), "RAT_1").loadData());

        kpi.mSessionId = System.currentTimeMillis() - 49 * 3600000L;
        persister.saveCurrentData(kpi);
        assertNull(restarted.loadRecentData());
        assertNotNull(restarted.loadData());
        restarted.deleteCurrentData();
        assertNull(persister.loadData());
    }
}
