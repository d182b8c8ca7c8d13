package com.v3d.equalcore.internal.scenario.video;

import static com.v3d.equalcore.internal.scenario.ScenarioRig.app;
import static com.v3d.equalcore.internal.scenario.ScenarioRig.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.base.EQVideoKpi;
import com.v3d.equalcore.internal.kpi.part.EQVideoKpiPart;
import com.v3d.equalcore.internal.scenario.ScenarioRig;
import com.v3d.equalcore.internal.scenario.overlay.OverlayStepService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReference;

/** Scheduled video step: run by the overlay step service in its YouTube player view; the test plays the player page's bridge events. */
@RunWith(RobolectricTestRunner.class)
public class VideoStepExecutorTest {

    private final AtomicReference<EQKpiInterface> result = new AtomicReference<>();
    private OverlayStepService service;

    @After
    public void tearDown() {
        ScenarioRig.release(null);
    }

    private void start() throws Exception {
        // the overlay service as Android binds it for the connector's intent
        Intent intent = new Intent(app, OverlayStepService.class).putExtra("SERVICE_KEY-BINDER", EQService.VIDEO_STREAMING);
        service = Robolectric.buildService(OverlayStepService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OverlayStepService.class), service.onBind(intent));
        ScenarioRig.run(ScenarioRig.ssmStep("<videotest><useractivity>true</useractivity><provider>0</provider><videoid>abc123</videoid><timeout>30</timeout></videotest>"), result);
    }

    /** Calls the player page's JavaScript bridge as the iframe API does. */
    private void page(String event, Object arg) throws Exception {
        Object bridge = shadowOf(service.youtubePlayer.getWebView()).getJavascriptInterface("YTBridge");
        Method m = bridge.getClass().getMethod(event, arg instanceof Double ? double.class : String.class);
        m.setAccessible(true);
        m.invoke(bridge, arg);
        ShadowLooper.idleMainLooper();
    }

    private EQVideoKpiPart part() throws InterruptedException {
        waitFor(() -> result.get() != null);
        return ((EQVideoKpi) result.get()).getVideoKpiPart();
    }

    @Test
    public void overlayPlayerPlaysVideoToTheEnd() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        start();
        waitFor(() -> !service.clients.isEmpty());
        assertTrue(shadowOf(service.youtubePlayer.getWebView()).getLastLoadDataWithBaseURL().data.contains("videoId:'abc123'"));
        page("ready", 12.0);
        page("quality", "hd720");
        page("state", "1");
        page("time", 12.0);
        page("state", "0");
        EQVideoKpiPart part = part();
        assertEquals(Integer.valueOf(1), part.getEndId());
        assertEquals("abc123", part.getVideoId());
        assertEquals(Integer.valueOf(12), part.getDuration());
        assertEquals(Integer.valueOf(4), part.getProtoQualityStart());
    }

    @Test
    public void playerFallingBackToUnstartedAndMissingOverlayPermissionFailTheStep() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        start();
        waitFor(() -> !service.clients.isEmpty());
        page("state", "1");
        page("state", "-1");
        assertEquals(Integer.valueOf(2), part().getEndId());
        result.set(null);
        ScenarioRig.release(null);
        ShadowSettings.setCanDrawOverlays(false);
        start();
        assertEquals(Integer.valueOf(5), part().getEndId());
        assertEquals("SYSTEM_ALERT_WINDOW permission is not granted.", part().getTerminaisonCode());
        assertTrue(service.clients.isEmpty());
    }
}
