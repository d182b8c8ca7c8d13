package com.v3d.equalcore.inpc.client.manager;

import static com.v3d.equalcore.internal.scenario.ScenarioRig.app;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sun.net.httpserver.HttpServer;
import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.equalcore.external.bootstrap.SdkHostApp;
import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.external.manager.onclick.EQOnClickScenarioImp;
import com.v3d.equalcore.external.manager.onclick.stepdetails.EQOnClickInfoStep;
import com.v3d.equalcore.external.manager.onclick.stepdetails.EQOnClickStepDetail;
import com.v3d.equalcore.external.manager.onclick.steplisteners.EQOnClickStepListener;
import com.v3d.equalcore.external.manager.result.data.EQCommonData;
import com.v3d.equalcore.internal.KernelApi;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.api.cache.CacheManager;
import com.v3d.equalcore.internal.configuration.merger.full.ScenarioConfigMerger;
import com.v3d.equalcore.internal.configuration.model.rule.ScenarioConfig;
import com.v3d.equalcore.internal.configuration.server.model.ServerConfiguration;
import com.v3d.equalcore.internal.engine.settings.PrivacySettingsManager;
import com.v3d.equalcore.internal.kpi.base.EQWebKpi;
import com.v3d.equalcore.internal.rule.filter.ProviderFilter;
import com.v3d.equalcore.internal.scenario.ScenarioManager;
import com.v3d.equalcore.internal.scenario.ScenarioRig;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** On-click scenarios the app starts through its SDK client: the client's endpoint calls the service's ScenarioServer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SdkHostApp.class)
public class OnClickScenarioTest {

    private HttpServer server;

    @After
    public void tearDown() {
        ScenarioRig.release(server);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The client starts a web step (its endpoint sends 0 as the mode), runs it in the app's WebView on a local page, and gets its web KPI. */
    @Test
    public void webStepStartedByTheClientEndsWithWebKpi() throws Exception {
        OnClickManagerProxy ocm = (OnClickManagerProxy) ((SdkHostApp) app).awaitConnected().getCoreClient().getManager(900);
        server = ScenarioRig.serve(new CopyOnWriteArrayList<>(), 0);
        String page = "http://127.0.0.1:" + server.getAddress().getPort() + "/page";
        ServerConfiguration config = ScenarioRig.config("<chainedtests><ocm><enabled>true</enabled><chainedtest><label>Web</label><iteration>1</iteration>"
                + "<duration>30</duration><steps><webtest><useractivity>true</useractivity><url>" + page + "</url><timeout>20</timeout></webtest></steps></chainedtest></ocm></chainedtests>");
        PrivacySettingsManager privacy = ScenarioRig.privacy();
        // the scenario manager a licensed configuration gives, put in the kernel's registry as ManagerRegistry.applyNewConfig does
        ManagerRegistry registry = KernelApi.getKernel().getManager();
        registry.getManagers().put("scenario_manager", new ScenarioManager(app, new ScenarioConfig(true, false, RoamingMode.OFF, new LinkedHashMap<>(),
                new ScenarioConfigMerger(config, privacy).buildScenarios(config, privacy, new ProviderFilter(-1), null)), new CacheManager(app).getCache("scenario_manager"),
                new PermissionContext(app), new KpiAnonymousFilter(false, Collections.emptyList()), registry, registry.getProviderManager(), Looper.getMainLooper()));

        WebView webView = new WebView(app);
        ocm.setWebViewComponent(webView);
        AtomicReference<EQCommonData> result = new AtomicReference<>();
        List<String> events = new CopyOnWriteArrayList<>();
        ((EQOnClickScenarioImp) ocm.getScenariosAvailable().get(0)).start(new EQOnClickStepListener() {
            public void onIterationStarted(int i) { }
            public void onIterationFinished(int i) { }
            public void onStepStarted(EQOnClickInfoStep s) { events.add("step"); }
            public void onStepProgress(EQOnClickStepDetail s, int p) { }
            public void onStepFinished(EQOnClickInfoStep s, EQCommonData d) { result.set(d); }
            public void onScenarioStarted() { }
            public void onScenarioFinished() { events.add("finished"); }
            public void onScenarioCanceled() { events.add("canceled"); }
            public void onScenarioSessionTimeReach() { }
        });
        // the step is handed to the app's WebView; Robolectric's loads nothing, so the test plays its loads and fetches the page
        waitFor(() -> "about:blank".equals(shadowOf(webView).getLastLoadedUrl()));
        WebViewClient browser = shadowOf(webView).getWebViewClient();
        browser.onPageFinished(webView, "about:blank");
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        browser.onPageStarted(webView, page, null);
        try (InputStream in = new URL(page).openStream()) { in.readAllBytes(); }
        browser.onPageFinished(webView, page);
        waitFor(() -> events.contains("finished"));
        assertEquals(List.of("step", "finished"), events);
        assertEquals(page, ((EQWebKpi) result.get()).getWebKpiPart().getHttpUrl());
        assertEquals(Integer.valueOf(1), ((EQWebKpi) result.get()).getWebKpiPart().getEndId());
    }
}
