package com.v3d.equalcore.internal.database.dao;

import static org.junit.Assert.*;

import android.content.Context;

import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.inpc.server.BroadcastSender;
import com.v3d.equalcore.internal.alerting.engine.registry.AlertEngineRegistry;
import com.v3d.equalcore.internal.configuration.customer.EqualoneConfig;
import com.v3d.equalcore.internal.configuration.model.rule.BooleanSetting;
import com.v3d.equalcore.internal.database2.DatabaseManager;
import com.v3d.equalcore.internal.kpi.base.EQPingKpi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResultManagerTest {

    /** A result manager over a fresh SDK database, as the kernel builds it. */
    static ResultManager resultManager() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        DatabaseManager.instance = null;
        DatabaseManager.initialize(ctx);
        EqualoneConfig config = new EqualoneConfig(ctx);
        return new ResultManager(ctx, new BooleanSetting(true), new BroadcastSender(config), null, config, AlertEngineRegistry.getInstance());
    }

    @Test
    public void storesEnabledResultsOnly() throws Exception {
        ResultManager results = resultManager();

        EQPingKpi skipped = new EQPingKpi(EQServiceMode.OCM);
        skipped.getPingKpiPart().setUrl("http://127.0.0.1:1/");
        results.saveKpiResult(skipped);
        assertTrue(results.getUnsentKpis().isEmpty());

        results.setEnabled(EQServiceMode.OCM, EQService.PING);
        assertFalse(results.isEnabled(EQServiceMode.SSM, EQService.PING));
        EQPingKpi kept = new EQPingKpi(EQServiceMode.OCM);
        kept.getPingKpiPart().setUrl("http://127.0.0.1:2/");
        kept.getPingKpiPart().setEndId(1);
        results.saveKpiResult(kept);
        assertEquals(1, results.getUnsentKpis().size());
        EQPingKpi stored = (EQPingKpi) results.getUnsentKpis().get(0);
        assertEquals("http://127.0.0.1:2/", stored.getPingKpiPart().getUrl());
        assertEquals(Integer.valueOf(1), stored.getPingKpiPart().getEndId());

        results.clearResults();
        assertTrue(results.getUnsentKpis().isEmpty());
    }

    @Test
    public void clearsResultsOfOneModeAndService() throws Exception {
        ResultManager results = resultManager();
        results.setEnabled(EQServiceMode.OCM, EQService.PING);
        EQPingKpi kpi = new EQPingKpi(EQServiceMode.OCM);
        kpi.getPingKpiPart().setUrl("http://127.0.0.1:3/");
        results.saveKpiResult(kpi);
        assertEquals(1, results.getUnsentKpis().size());

        results.clearResults(EQServiceMode.OCM, EQService.PING);
        assertTrue(results.getUnsentKpis().isEmpty());
    }
}
