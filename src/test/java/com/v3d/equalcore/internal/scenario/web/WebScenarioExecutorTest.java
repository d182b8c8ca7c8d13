package com.v3d.equalcore.internal.scenario.web;

import static com.v3d.equalcore.internal.scenario.ScenarioRig.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.base.EQWebKpi;
import com.v3d.equalcore.internal.kpi.part.EQWebKpiPart;
import com.v3d.equalcore.internal.scenario.ScenarioRig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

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
        WebScenarioExecutor executor = (WebScenarioExecutor) ScenarioRig.ssmStep("<webtest><useractivity>true</useractivity><url>" + URL + "</url><timeout>20</timeout></webtest>");
        ScenarioRig.run(executor, result);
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
