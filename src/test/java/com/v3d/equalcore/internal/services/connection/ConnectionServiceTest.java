package com.v3d.equalcore.internal.services.connection;

import static com.v3d.equalcore.internal.scenario.ScenarioRig.app;
import static org.junit.Assert.*;

import android.os.Looper;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.model.GpsConfig;
import com.v3d.equalcore.internal.configuration.model.rule.GpsRule;
import com.v3d.equalcore.internal.database.dao.ResultManager;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.base.EQConnectionKpi;
import com.v3d.equalcore.internal.kpi.enums.EQConnectionType;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.impl.connection.Connection;
import com.v3d.equalcore.internal.provider.impl.connection.source.ConnectionEvent;
import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;
import com.v3d.equalcore.internal.scenario.ScenarioRig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.Collections;
import java.util.List;

/** Data-connection KPI: volume and duration of a mobile data session, stored as a result when the connection stops. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionServiceTest {

    @After
    public void tearDown() {
        ScenarioRig.release(null);
    }

    @Test
    public void stoppedConnectionGivesVolumeAndDuration() throws Exception {
        ManagerRegistry registry = ScenarioRig.kernel();
        ResultManager results = registry.getResultsDao();
        results.setEnabled(EQServiceMode.SLM, EQService.CONNECTION);
        ConnectionService service = new ConnectionService(app, new GpsRule(true, new GpsConfig()), registry.getProviderManager(), Looper.getMainLooper());
        long t0 = System.currentTimeMillis() - 60000;
        Connection connection = new Connection(app, null, new KpiAnonymousFilter(false, Collections.emptyList()), null,
                new ConnectionEvent(t0), SimIdentifier.empty, registry.getProviderManager(), null);
        ShadowTrafficStats.setTotalRxBytes(1000);
        ShadowTrafficStats.setTotalTxBytes(500);
        service.onEvent(EQKpiEvents.CONNECTION_CONNECTING, t0, false, null, null);
        service.onEvent(EQKpiEvents.CONNECTION_CONNECTED, t0 + 800, false, null, null);
        // replayed from the cache: ignored
        service.onEvent(EQKpiEvents.CONNECTION_CONNECTED, t0 + 5000, true, null, null);
        ShadowTrafficStats.setTotalRxBytes(51000);
        ShadowTrafficStats.setTotalTxBytes(10500);
        service.onEvent(EQKpiEvents.CONNECTION_STOP, t0 + 60000, false, connection, null);
        ShadowLooper.idleMainLooper();

        List<EQKpiInterface> kpis = results.getUnsentKpis();
        assertEquals(1, kpis.size());
        EQConnectionKpi kpi = (EQConnectionKpi) kpis.get(0);
        assertEquals(EQConnectionType.RADIO, kpi.getConnectionKpiPart().getType());
        assertEquals(Long.valueOf(50000), kpi.getConnectionKpiPart().getVolumeDownloaded());
        assertEquals(Long.valueOf(10000), kpi.getConnectionKpiPart().getVolumeUploaded());
        assertEquals(Integer.valueOf(60000), kpi.getConnectionKpiPart().getSessionTime());
        assertEquals(Integer.valueOf(800), kpi.getConnectionKpiPart().getPDPContextActivationTime());
    }

    @Test
    public void sessionSeenOnlyFromConnectedEndsAtItsStopTime() throws Exception {
        ManagerRegistry registry = ScenarioRig.kernel();
        ResultManager results = registry.getResultsDao();
        results.setEnabled(EQServiceMode.SLM, EQService.CONNECTION);
        ConnectionService service = new ConnectionService(app, new GpsRule(true, new GpsConfig()), registry.getProviderManager(), Looper.getMainLooper());
        long t0 = System.currentTimeMillis() - 3600000;
        Connection connection = new Connection(app, null, new KpiAnonymousFilter(false, Collections.emptyList()), null,
                new ConnectionEvent(t0), SimIdentifier.empty, registry.getProviderManager(), null);
        service.onEvent(EQKpiEvents.CONNECTION_CONNECTED, t0, false, null, null);
        service.onEvent(EQKpiEvents.CONNECTION_STOP, t0 + 60000, false, connection, null);
        ShadowLooper.idleMainLooper();

        EQConnectionKpi kpi = (EQConnectionKpi) results.getUnsentKpis().get(0);
        assertEquals(Integer.valueOf(60000), kpi.getConnectionKpiPart().getSessionTime());
        assertNull(kpi.getConnectionKpiPart().getProtoPDPContextActivationTime());
        assertEquals(Integer.valueOf((int) ((t0 + 60000) / 1000)), kpi.getConnectionKpiPart().getEndTimestampSeconds());
    }
}
