package com.v3d.equalcore.internal.scenario;

import static com.v3d.equalcore.internal.scenario.ScenarioRig.app;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.api.cache.CacheManager;
import com.v3d.equalcore.internal.configuration.merger.full.ScenarioConfigMerger;
import com.v3d.equalcore.internal.configuration.model.rule.ScenarioConfig;
import com.v3d.equalcore.internal.configuration.server.model.ServerConfiguration;
import com.v3d.equalcore.internal.engine.settings.PrivacySettingsManager;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.base.EQCoverageKpi;
import com.v3d.equalcore.internal.kpi.base.EQHttpKpi;
import com.v3d.equalcore.internal.kpi.part.EQHttpKpiPart;
import com.v3d.equalcore.internal.rule.filter.ProviderFilter;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** On-click scenarios through the ScenarioManager built as ManagerFactory does, with the kernel's registry and provider. */
@RunWith(RobolectricTestRunner.class)
public class ScenarioManagerTest {

    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<EQKpiInterface> kpis = new CopyOnWriteArrayList<>();
    private final List<Integer> configs = new CopyOnWriteArrayList<>();
    private HttpServer server;

    @After
    public void tearDown() {
        ScenarioRig.release(server);
    }

    private ScenarioManager manager(long delayMs, String... more) throws Exception {
        server = ScenarioRig.serve(requests, delayMs);
        ManagerRegistry registry = ScenarioRig.kernel();
        ServerConfiguration config = ScenarioRig.config("<chainedtests><ocm><enabled>true</enabled><chainedtest><label>OCM</label>"
                + "<iteration>1</iteration><duration>30</duration><steps>" + ScenarioRig.httpStep(server) + String.join("", more) + "</steps></chainedtest></ocm></chainedtests>");
        PrivacySettingsManager privacy = ScenarioRig.privacy();
        LinkedHashMap<Integer, com.v3d.equalcore.internal.configuration.model.scenario.ScenarioConfig> ocm =
                new ScenarioConfigMerger(config, privacy).buildScenarios(config, privacy, new ProviderFilter(-1), null);
        return new ScenarioManager(app, new ScenarioConfig(true, false, RoamingMode.OFF, new LinkedHashMap<>(), ocm),
                new CacheManager(app).getCache("scenario_manager"), new PermissionContext(app),
                new KpiAnonymousFilter(false, Collections.emptyList()), registry, registry.getProviderManager(), Looper.getMainLooper());
    }

    private StepExecutorCallback recorder() {
        return (StepExecutorCallback) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{StepExecutorCallback.class}, (p, m, a) -> {
            events.add(m.getName());
            if (m.getName().equals("onStepResult")) kpis.add((EQKpiInterface) a[3]);
            if (m.getName().equals("onStepConfig")) configs.add((Integer) a[0]);
            return m.getReturnType() == boolean.class ? false : null;
        });
    }

    private void runUntil(String event) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!events.contains(event) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void onClickScenarioRunsHttpDownloadAgainstConfiguredServer() throws Exception {
        ScenarioManager manager = manager(0);
        assertEquals("OCM", manager.getScenariosAvailable().get(0).getLabel());
        Bundle param = new Bundle();
        param.putInt("com.v3d.eqcore.iteration", 2);
        manager.startScenario(0, EQServiceMode.OCM, param);
        manager.startScenarioWithConfig(0, EQServiceMode.OCM, recorder());
        runUntil("onStepResume");
        assertEquals(List.of("GET /dl.bin", "GET /dl.bin"), requests);
        assertEquals("onStepPause", events.get(0));
        assertEquals(2, kpis.size());
        EQHttpKpiPart part = ((EQHttpKpi) kpis.get(1)).getHttpKpiPart();
        assertEquals(Integer.valueOf(1), part.getEndId());
        assertEquals("http://127.0.0.1:" + server.getAddress().getPort() + "/dl.bin", part.getUrl());
        assertFalse(manager.isScenarioRunning(0, EQServiceMode.OCM));
    }

    @Test
    public void userStopAbortsRunningScenario() throws Exception {
        ScenarioManager manager = manager(1500);
        assertFalse(manager.stopScenario(0, EQServiceMode.OCM));
        manager.startScenarioWithConfig(0, EQServiceMode.OCM, recorder());
        runUntil("onStepStarted");
        assertTrue(manager.isScenarioRunning(0, EQServiceMode.OCM));
        assertTrue(manager.stopScenario(0, EQServiceMode.OCM));
        runUntil("onStepStart");
        assertTrue(events.toString(), events.contains("onStepStart"));
        assertFalse(events.contains("onStepResume"));
        assertEquals(Scenario.EQScenarioStatus.ABORTED, manager.scenarioCache.values().iterator().next().getStatus());
    }

    @Test
    public void intervalReplacesLastStepWithPause() throws Exception {
        ScenarioManager manager = manager(0, "<pingtest><url>http://127.0.0.1:9/</url><timeout>5</timeout></pingtest>");
        Bundle param = new Bundle();
        param.putInt("com.v3d.eqcore.interval", 1);
        manager.startScenario(0, EQServiceMode.OCM, param);
        long start = System.currentTimeMillis();
        manager.startScenarioWithConfig(0, EQServiceMode.OCM, recorder());
        runUntil("onStepResume");
        // [download, ping] ran as [download, 1 s pause]: no ping result
        assertEquals(List.of("GET /dl.bin"), requests);
        assertEquals(2, kpis.size());
        assertTrue(kpis.get(0) instanceof EQHttpKpi);
        assertNull(kpis.get(1));
        assertTrue(System.currentTimeMillis() - start >= 1000);
    }

    @Test
    public void coverageStepGivesCoverageResult() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        ScenarioManager manager = manager(0, "<coveragetest></coveragetest>");
        manager.startScenarioWithConfig(0, EQServiceMode.OCM, recorder());
        runUntil("onStepResume");
        // with the location permissions the step reports a coverage result (without, none)
        assertTrue(kpis.get(1) instanceof EQCoverageKpi);
    }

    /** On-click web and video steps hand their config to the app, which reads the number they send as EQService.values()[n]. */
    @Test
    public void onClickWebAndVideoStepsNameTheirService() throws Exception {
        String[] steps = {"<webtest><useractivity>true</useractivity><url>http://127.0.0.1:9/page</url><timeout>20</timeout></webtest>",
                "<videotest><useractivity>true</useractivity><provider>0</provider><videoid>abc123</videoid><timeout>30</timeout></videotest>"};
        for (String step : steps) {
            if (server != null) ScenarioRig.release(server);
            events.clear();
            configs.clear();
            manager(0, step).startScenarioWithConfig(0, EQServiceMode.OCM, recorder());
            runUntil("onStepConfig");
            assertEquals(step.startsWith("<web") ? EQService.WEB : EQService.VIDEO_STREAMING, EQService.values()[configs.get(0)]);
        }
    }
}
