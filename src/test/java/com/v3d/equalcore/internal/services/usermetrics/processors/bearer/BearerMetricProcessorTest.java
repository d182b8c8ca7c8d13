package com.v3d.equalcore.internal.services.usermetrics.processors.bearer;

import static com.v3d.equalcore.internal.scenario.ScenarioRig.app;
import static org.junit.Assert.*;

import com.v3d.equalcore.external.manager.result.enums.EQNetworkStatus;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.model.rule.FlagMatchRule;
import com.v3d.equalcore.internal.enrichment.KpiFilter;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.base.EQBootKpi;
import com.v3d.equalcore.internal.kpi.base.EQSnapshotKpi;
import com.v3d.equalcore.internal.kpi.enums.EQNetworkType;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.scenario.ScenarioRig;
import com.v3d.equalcore.internal.services.usermetrics.cubes.bearer.BearerDimensions;
import com.v3d.equalcore.internal.services.usermetrics.cubes.bearer.RadioBearerSample;
import com.v3d.equalcore.internal.tasks.usermetrics.UserMetricsService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Best technology of the day: each registered cellular bearer goes to the SDK cube; a better one sends a boot KPI to the spooler. */
@RunWith(RobolectricTestRunner.class)
public class BearerMetricProcessorTest {

    private final List<EQKpiInterface> spooled = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        ScenarioRig.release(null);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
        }
    }

    private static EQSnapshotKpi snapshot(EQNetworkType type, EQNetworkStatus state) {
        EQSnapshotKpi s = new EQSnapshotKpi();
        s.getRadioInfo().setTechnology(type);
        s.getRadioInfo().setNetState(state);
        return s;
    }

    private long boots() {
        return spooled.stream().filter(k -> k instanceof EQBootKpi).count();
    }

    @Test
    public void betterGenerationSendsBootKpi() throws Exception {
        ManagerRegistry registry = ScenarioRig.kernel();
        registry.getSpoolerManager().kpiListeners.add(new KpiFilter() {
            public boolean accepts(EQKpiInterface kpi) { spooled.add(kpi); return true; }
        });
        UserMetricsService metrics = new UserMetricsService(app, new FlagMatchRule(true), registry.getProviderManager());
        metrics.start();
        await(() -> metrics.startInternal() != null);
        BearerMetricProcessor processor = (BearerMetricProcessor) metrics.startInternal();
        long now = System.currentTimeMillis();

        processor.onEvent(EQKpiEvents.RADIO_BEARER_CHANGED, now, false, null, snapshot(EQNetworkType.UMTS, EQNetworkStatus.HOME_NETWORK));
        await(() -> boots() == 1);
        assertEquals(1, boots());
        assertEquals(Integer.valueOf(104), processor.getValue());

        processor.onEvent(EQKpiEvents.RADIO_BEARER_CHANGED, now + 1000, false, null, snapshot(EQNetworkType.LTE, EQNetworkStatus.HOME_NETWORK));
        await(() -> boots() == 2);
        assertEquals(Integer.valueOf(105), processor.getValue());

        // no better generation, or not registered on a cellular network: nothing sent, the best stays 4G
        processor.onEvent(EQKpiEvents.RADIO_BEARER_CHANGED, now + 2000, false, null, snapshot(EQNetworkType.UMTS, EQNetworkStatus.HOME_NETWORK));
        processor.onEvent(EQKpiEvents.RADIO_NETSTAT_CHANGED, now + 3000, false, null, snapshot(EQNetworkType.NR, EQNetworkStatus.NO_SERVICE));
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertEquals(2, boots());
        assertEquals(Integer.valueOf(105), processor.getValue());
        metrics.stop(null);
    }

    /** A sample at 23:30 UTC goes to that UTC day, also on a device two hours ahead of UTC. */
    @Test
    public void dayRowIsTheUtcDayInAnyZone() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
        try {
            long day = 20000L * 86400000L;
            assertEquals(Collections.singletonList(day), BearerDimensions.DATE_DIMENSION.select(new RadioBearerSample(day + 84600000L, 4)));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
