package com.v3d.equalcore.internal.timebasedmonitoring.battery;

import static com.v3d.equalcore.internal.scenario.ScenarioRig.app;
import static org.junit.Assert.*;

import android.os.Looper;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.result.enums.EQBatteryPowerMode;
import com.v3d.equalcore.external.manager.result.enums.EQBatteryStatus;
import com.v3d.equalcore.internal.KpiCollector;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.kpi.base.EQSnapshotKpi;
import com.v3d.equalcore.internal.configuration.merger.full.TbmConfigMerger;
import com.v3d.equalcore.internal.configuration.model.rule.KpiGpsConfig;
import com.v3d.equalcore.internal.database.dao.ResultManager;
import com.v3d.equalcore.internal.kpi.base.EQTbmKpi;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.events.EQBatteryStateChanged;
import com.v3d.equalcore.internal.rule.filter.ProviderFilter;
import com.v3d.equalcore.internal.scenario.ScenarioRig;
import com.v3d.equalcore.internal.utils.executor.TaskExecutor;
import com.v3d.equalcore.internal.utils.safemode.SafeModeState;
import com.v3d.equalcore.internal.provider.impl.sim.SimInfoManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.function.BooleanSupplier;

/** Battery time-based monitoring: configured by the server's TBM_BATTERY service, one KPI per battery-state period, stored as a result. */
@RunWith(RobolectricTestRunner.class)
public class TbmBatteryServiceTest {

    private final TaskExecutor executor = new TaskExecutor();

    @After
    public void tearDown() {
        ScenarioRig.release(null);
    }

    private void waitFor(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private void event(TbmBatteryService service, EQKpiEvents type, EQBatteryStatus status) throws Exception {
        service.onEvent(type, System.currentTimeMillis(), false, new EQBatteryStateChanged(status, EQBatteryPowerMode.AC),
                KpiCollector.getInstance().fillSnapshot(new EQSnapshotKpi(), service.eventProvider));
        executor.submit(() -> { }).get(5, TimeUnit.SECONDS);
    }

    /** The distinct battery-state values of the stored TBM periods (the results API lists each TBM row once per TBM service; the reloaded map's keys are text). */
    private static List<String> values(ResultManager results) {
        return results.getUnsentKpis().stream().map(k -> String.valueOf(((EQTbmKpi) k).getTbmKpiPart().getValues().values()))
                .distinct().sorted().collect(Collectors.toList());
    }

    @Test
    public void batteryStateChangeClosesThePeriodAsKpi() throws Exception {
        ManagerRegistry registry = ScenarioRig.kernel();
        ResultManager results = registry.getResultsDao();
        results.setEnabled(EQServiceMode.SLM, EQService.TBM_BATTERY);
        KpiGpsConfig config = new TbmConfigMerger(ScenarioRig.config("<timebasedmonitoring><service><kpiservicename>TBM_BATTERY</kpiservicename>"
                + "<timer><time>3600</time></timer></service></timebasedmonitoring>"), ScenarioRig.privacy()).getBatteryConfig(new ProviderFilter(-1), SafeModeState.DISABLED);
        TbmBatteryService service = new TbmBatteryService(app, config, registry.getProviderManager(),
                new SimInfoManager(app, new KpiAnonymousFilter(false, Collections.emptyList())), Looper.getMainLooper(), executor);
        service.start();
        waitFor(() -> service.session != null);
        executor.submit(() -> { }).get(5, TimeUnit.SECONDS);
        // first state opens the value, an unchanged state is no period end
        event(service, EQKpiEvents.BATTERY_STATE_CHANGED, EQBatteryStatus.CHARGING);
        event(service, EQKpiEvents.BATTERY_STATE_CHANGED, EQBatteryStatus.CHARGING);
        assertTrue(results.getUnsentKpis().isEmpty());
        event(service, EQKpiEvents.BATTERY_STATE_CHANGED, EQBatteryStatus.DISCHARGING);
        assertEquals(List.of("[1;1]"), values(results));
        // a power-mode change ends the running period at once, its value carried into the next
        event(service, EQKpiEvents.BATTERY_POWER_MODE_CHANGE, EQBatteryStatus.DISCHARGING);
        assertEquals(List.of("[1;1]", "[2;1]"), values(results));
    }
}
