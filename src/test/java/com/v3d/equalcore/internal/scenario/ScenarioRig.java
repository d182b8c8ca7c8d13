package com.v3d.equalcore.internal.scenario;


import android.app.Application;
import android.os.Looper;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.internal.configuration.merger.full.ChainedScenarioMerger;
import com.v3d.equalcore.internal.configuration.model.scenario.StepConfig;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.rule.filter.ProviderFilter;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;
import org.robolectric.shadows.ShadowLooper;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import com.sun.net.httpserver.HttpServer;
import com.v3d.equalcore.inpc.server.BroadcastSender;
import com.v3d.equalcore.internal.KernelApi;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.customer.EqualoneConfig;
import com.v3d.equalcore.internal.configuration.server.BaseConfigLoader;
import com.v3d.equalcore.internal.configuration.server.FileConfigLoader;
import com.v3d.equalcore.internal.configuration.server.model.ServerConfiguration;
import com.v3d.equalcore.internal.engine.settings.PrivacySettingsManager;

import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.List;

/** Test rig: the FULL kernel (licence not active: its portal is a closed local port), a saved server config, a local HTTP target. */
public final class ScenarioRig {
    public static final Application app = RuntimeEnvironment.getApplication();

    public static ManagerRegistry kernel() throws Exception {
        return com.v3d.equalcore.internal.TestKernel.init("http://127.0.0.1:9");
    }

    /** The executor of the single step of a scheduled scenario built from the given steps XML, as the merger and the scenario build it. */
    public static EQBaseStepExecutor ssmStep(String steps) throws Exception {
        ManagerRegistry registry = kernel();
        ServerConfiguration config = config("<chainedtests><ssm><enable>true</enable><chainedtest><label>SSM</label><iteration>1</iteration><steps>"
                + steps + "</steps></chainedtest></ssm></chainedtests>");
        PrivacySettingsManager privacy = privacy();
        ProviderFilter filter = new ProviderFilter(-1);
        StepConfig step = new ChainedScenarioMerger(new EqualoneConfig(app), config, privacy, filter).buildChainedScenarios(config, privacy, filter).get(0).getSteps().get(0);
        return step.getStepExecutor(app, new KpiTerminationChecker(), new PermissionContext(app), new KpiAnonymousFilter(false, Collections.emptyList()),
                registry, registry.getProviderManager(), Looper.getMainLooper());
    }

    /** Starts the step in scheduled mode; its KPI goes to result. */
    public static void run(EQBaseStepExecutor executor, AtomicReference<EQKpiInterface> result) {
        executor.start(EQServiceMode.SSM, new StepListener() {
            public void onResult(EQKpiInterface kpi, long d) { result.set(kpi); }
            public void onConfig(int o, StepConfig c) { }
            public boolean onError(int o, String e) { return false; }
            public void onKpiReport(int c, int b, EQKpiInterface d) { }
            public void onStepReady() { }
        }, 1, 1);
    }

    /** Runs the main looper until done, for 15 s at most. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Saves the server configuration as the config update does and reads it back as on boot. */
    public static ServerConfiguration config(String inner) throws Exception {
        try (FileOutputStream out = new FileOutputStream(BaseConfigLoader.getConfigFile(app))) {
            out.write(("<response><configuration>" + inner + "</configuration></response>").getBytes());
        }
        return new FileConfigLoader(app).loadConfiguration();
    }

    public static PrivacySettingsManager privacy() {
        PrivacySettingsManager privacy = new PrivacySettingsManager(app, null, new BroadcastSender(new EqualoneConfig(app)));
        privacy.settingsPrefs.setDataCollectEnabled(true);
        return privacy;
    }

    /** A download target that records each request and answers 100 kB after the given delay. */
    public static HttpServer serve(List<String> requests, long delayMs) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
            try { Thread.sleep(delayMs); } catch (InterruptedException ignored) { }
            byte[] b = new byte[100000];
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        return server;
    }

    public static String httpStep(HttpServer server) {
        return "<throughputtest><throughputtesturl><url>http://127.0.0.1:" + server.getAddress().getPort()
                + "/dl.bin</url><size>100</size><timeout>10</timeout><socket>1</socket><direction>do</direction></throughputtesturl></throughputtest>";
    }

    public static void release(HttpServer server) {
        if (server != null) server.stop(0);
        KernelApi.release();
    }
}
