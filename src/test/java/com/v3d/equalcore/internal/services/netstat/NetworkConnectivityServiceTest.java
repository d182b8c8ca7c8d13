package com.v3d.equalcore.internal.services.netstat;

import static com.v3d.equalcore.internal.scenario.ScenarioRig.app;
import static org.junit.Assert.*;

import android.os.Looper;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkStatus;
import com.v3d.equalcore.external.manager.result.enums.EQSimStatus;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.model.GpsConfig;
import com.v3d.equalcore.internal.configuration.model.rule.GpsSettings;
import com.v3d.equalcore.internal.database.dao.ResultManager;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.base.EQNetstatKpi;
import com.v3d.equalcore.internal.kpi.base.EQSnapshotKpi;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.impl.sim.SimInfoManager;
import com.v3d.equalcore.internal.scenario.ScenarioRig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Collections;
import java.util.List;

/** Netstat sessions per SIM slot: kept in files/NetworkConnectivityMultiState.log, closed into a netstat KPI on a network state change. */
@RunWith(RobolectricTestRunner.class)
public class NetworkConnectivityServiceTest {

    @After
    public void tearDown() {
        ScenarioRig.release(null);
    }

    private static EQSnapshotKpi snapshot(long time, EQNetworkStatus state) {
        EQSnapshotKpi s = new EQSnapshotKpi();
        s.setTimeStamp(time);
        s.getSimInfo().setSlotNumber(0);
        s.getSimInfo().setStatus(EQSimStatus.READY);
        s.getRadioInfo().setNetState(state);
        return s;
    }

    @Test
    public void networkStateChangeClosesSessionIntoNetstatResult() throws Exception {
        ManagerRegistry registry = ScenarioRig.kernel();
        ResultManager results = registry.getResultsDao();
        results.setEnabled(EQServiceMode.SLM, EQService.NETSTAT);
        NetworkConnectivityService service = new NetworkConnectivityService(app, new GpsSettings(true, 7, new GpsConfig()),
                registry.getProviderManager(), new SimInfoManager(app, new KpiAnonymousFilter(false, Collections.emptyList())), Looper.getMainLooper());
        service.start();
        long t0 = System.currentTimeMillis() - 60000;
        service.onEvent(EQKpiEvents.RADIO_NETSTAT_CHANGED, t0, false, null, snapshot(t0, EQNetworkStatus.HOME_NETWORK));
        File log = new File(app.getFilesDir(), "NetworkConnectivityMultiState.log");
        assertTrue(log.exists());
        // same state again: the session goes on
        service.onEvent(EQKpiEvents.RADIO_NETSTAT_CHANGED, t0 + 1000, false, null, snapshot(t0 + 1000, EQNetworkStatus.HOME_NETWORK));
        service.onEvent(EQKpiEvents.RADIO_NETSTAT_CHANGED, t0 + 30000, false, null, snapshot(t0 + 30000, EQNetworkStatus.NO_SERVICE));
        ShadowLooper.idleMainLooper();

        List<EQKpiInterface> kpis = results.getUnsentKpis();
        assertEquals(1, kpis.size());
        EQNetstatKpi kpi = (EQNetstatKpi) kpis.get(0);
        assertEquals(EQNetworkStatus.HOME_NETWORK, kpi.getRadioBegin().getNetworkStatus());
        assertEquals(EQNetworkStatus.NO_SERVICE, kpi.getRadioEnd().getNetworkStatus());
        assertEquals(Integer.valueOf(7), kpi.getCampaignId());
        assertEquals(Long.valueOf(t0), kpi.getSessionId());
        assertEquals(30, kpi.getNetstatKpiPart().getSessionTime());
        service.stop(null);
        assertFalse(log.exists());
    }
}
