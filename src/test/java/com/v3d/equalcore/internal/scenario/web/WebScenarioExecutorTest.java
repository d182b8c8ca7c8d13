package com.v3d.equalcore.internal.scenario.web;

import static com.v3d.equalcore.internal.scenario.ScenarioRig.app;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.customer.EqualoneConfig;
import com.v3d.equalcore.internal.configuration.merger.full.ChainedScenarioMerger;
import com.v3d.equalcore.internal.configuration.model.scenario.StepConfig;
import com.v3d.equalcore.internal.configuration.server.model.ServerConfiguration;
import com.v3d.equalcore.internal.engine.settings.PrivacySettingsManager;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.base.EQWebKpi;
import com.v3d.equalcore.internal.kpi.part.EQWebKpiPart;
import com.v3d.equalcore.internal.rule.filter.ProviderFilter;
import com.v3d.equalcore.internal.scenario.KpiTerminationChecker;
import com.v3d.equalcore.internal.scenario.ScenarioRig;
import com.v3d.equalcore.internal.scenario.StepListener;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Scheduled web step: built from the server config, run in an in-process WebView (no overlay permission); the test plays the page events. */
@RunWith(RobolectricTestRunner.class)
public class WebScenarioExecutorTest {

    private static final String URL = "http://127.0.0.1:9/page";
    private final AtomicReference<EQKpiInterface> result = new AtomicReference<>();

    @After
    public void tearDown() {
        ScenarioRig.release(null);
    }

    private WebScenarioExecutor start() throws Exception {
        ManagerRegistry registry = ScenarioRig.kernel();
        ServerConfiguration config = ScenarioRig.config("<chainedtests><ssm><enable>true</enable><chainedtest><label>SSM</label><iteration>1</iteration><steps>"
                + "<webtest><useractivity>true</useractivity><url>" + URL + "</url><timeout>20</timeout></webtest></steps></chainedtest></ssm></chainedtests>");
        PrivacySettingsManager privacy = ScenarioRig.privacy();
        ProviderFilter filter = new ProviderFilter(-1);
        StepConfig step = new ChainedScenarioMerger(new EqualoneConfig(app), config, privacy, filter).buildChainedScenarios(config, privacy, filter).get(0).getSteps().get(0);
        WebScenarioExecutor executor = (WebScenarioExecutor) step.getStepExecutor(app, new KpiTerminationChecker(), new PermissionContext(app),
                new KpiAnonymousFilter(false, Collections.emptyList()), registry, registry.getProviderManager(), Looper.getMainLooper());
        executor.start(EQServiceMode.SSM, new StepListener() {
            public void onResult(EQKpiInterface kpi, long d) { result.set(kpi); }
            public void onConfig(int o, StepConfig c) { }
            public boolean onError(int o, String e) { return false; }
            public void onKpiReport(int c, int b, EQKpiInterface d) { }
            public void onStepReady() { }
        }, 1, 1);
        waitFor(() -> executor.webView != null || result.get() != null);
        assertNull(String.valueOf(result.get() instanceof EQWebKpi ? ((EQWebKpi) result.get()).getWebKpiPart().getTerminationCode() : result.get()), result.get());
        assertEquals("about:blank", shadowOf(executor.webView).getLastLoadedUrl());
        // the blank page settles: the step then loads the configured page
        client(executor).onPageFinished(executor.webView, "about:blank");
        assertEquals(URL, shadowOf(executor.webView).getLastLoadedUrl());
        client(executor).onPageStarted(executor.webView, URL, null);
        return executor;
    }

    private static WebViewClient client(WebScenarioExecutor executor) {
        return shadowOf(executor.webView).getWebViewClient();
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private EQWebKpiPart part() throws InterruptedException {
        waitFor(() -> result.get() != null);
        return ((EQWebKpi) result.get()).getWebKpiPart();
    }

    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void pageHttpErrorEndsStepWithStatusInKpi() throws Exception {
        WebScenarioExecutor executor = start();
        // an error on a sub-resource only counts; one on the page itself ends the step
        client(executor).onReceivedHttpError(executor.webView, request("http://127.0.0.1:9/logo.png"), new WebResourceResponse("text/html", "UTF-8", 404, "Not Found", null, null));
        assertNull(result.get());
        client(executor).onReceivedHttpError(executor.webView, request(URL), new WebResourceResponse("text/html", "UTF-8", 503, "Busy", null, null));
        EQWebKpiPart part = part();
        assertEquals(Integer.valueOf(1), part.getEndId());
        assertEquals(URL, part.getHttpUrl());
        assertTrue(part.getTerminationCode(), part.getTerminationCode().startsWith("Error : 503 Receive page finished : false"));
    }

    @Test
    public void loadErrorAndCancelGiveTheirEndIds() throws Exception {
        WebScenarioExecutor executor = start();
        client(executor).onReceivedError(executor.webView, -2, "host lookup", URL);
        assertEquals(Integer.valueOf(3), part().getEndId());
        assertTrue(part().getTerminationCode().startsWith("Error : -2 "));
        result.set(null);
        ScenarioRig.release(null);
        executor = start();
        // a scheduled step cancelled by its scenario: the aborted page is recorded, the listener gets nothing
        executor.cancel("user stop");
        EQWebKpiPart part = executor.kpi.getWebKpiPart();
        assertEquals(Integer.valueOf(5), part.getEndId());
        assertTrue(part.getTerminationCode(), part.getTerminationCode().startsWith("Reason : user stop"));
        assertNull(result.get());
    }
}
