package com.v3d.equalcore.internal.services.application.statistics;

import static com.v3d.equalcore.internal.scenario.ScenarioRig.app;
import static org.junit.Assert.*;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.model.polling.PollingConfig;
import com.v3d.equalcore.internal.kpi.base.EQApplicationStatisticsKpi;
import com.v3d.equalcore.internal.kpi.part.EQApplicationStatisticsKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQBatteryKpiPart;
import com.v3d.equalcore.internal.provider.EventHistory;
import com.v3d.equalcore.internal.provider.impl.applications.volume.cube.bucket.ApplicationVolumeBucketRecord;
import com.v3d.equalcore.internal.provider.impl.sim.SimInfoManager;
import com.v3d.equalcore.internal.scenario.ScenarioRig;
import com.v3d.equalcore.internal.utils.executor.TaskExecutor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Per-app statistics: volume buckets go through the SDK cube and come out as one statistics KPI per app and period. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationStatisticsServiceTest {

    @After
    public void tearDown() {
        ScenarioRig.release(null);
    }

    private static ApplicationVolumeBucketRecord bucket(long start, long down, long up) {
        return new ApplicationVolumeBucketRecord(1, "com.example.video", "1.0", "Video", 1, 0, EQNetworkGeneration.NORM_4G, 1, true, "208011234567890",
                start, start + 60000, down, up, 1000, 1000, 800, 200, new int[9], new int[9], null);
    }

    @Test
    public void volumeBucketsAggregateIntoOneKpiPerApp() throws Exception {
        ManagerRegistry registry = ScenarioRig.kernel();
        ApplicationStatisticsService service = new ApplicationStatisticsService(app, new PollingConfig(true, 3600, 0, 0, 0, 0, false, false, false, new ArrayList<>(), 3),
                registry.getProviderManager(), new SimInfoManager(app, new KpiAnonymousFilter(false, Collections.emptyList())), new TaskExecutor());
        for (long end = System.currentTimeMillis() + 60000; service.cube == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
        }
        long hour = System.currentTimeMillis() / 3600000 * 3600000 - 3600000;
        // as onNewData does before it posts the results (which the spooler takes only under an active licence)
        for (EventHistory.TimedEntry bucket : List.of(bucket(hour, 300000, 20000), bucket(hour + 60000, 100000, 5000))) {
            service.cube.insertDataNow(service.modelFactory.toInsertionModel(bucket), "DATE", null);
        }
        List<EQApplicationStatisticsKpi> kpis = service.kpiAggregator.buildKpis(new EQBatteryKpiPart(), 3);
        assertEquals(1, kpis.size());
        EQApplicationStatisticsKpiPart part = kpis.get(0).getApplicationStatisticsKpiPart();
        assertEquals("com.example.video", part.getPackageName());
        assertEquals(Long.valueOf(400000), part.getProtoDownloadVolume());
        assertEquals(Long.valueOf(25000), part.getProtoUploadVolume());
    }
}
