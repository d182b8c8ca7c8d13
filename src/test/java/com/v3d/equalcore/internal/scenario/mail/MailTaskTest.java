package com.v3d.equalcore.internal.scenario.mail;

import static com.v3d.equalcore.internal.scenario.ScenarioRig.app;
import static org.junit.Assert.*;

import android.os.Looper;

import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.internal.configuration.model.GpsConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.step.MailStepConfig;
import com.v3d.equalcore.internal.kpi.base.EQMailKpi;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.scenario.ScenarioRig;
import com.v3d.equalcore.internal.scenario.pause.PauseHandler;
import com.v3d.equalcore.internal.scenario.pause.PauseListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.util.ArrayList;

/** E-mail step error path: an SMTP host that refuses the connection ends the step with a failed mail KPI (no ping, no hang). */
@RunWith(RobolectricTestRunner.class)
public class MailTaskTest {

    private int ticks;
    private final PauseListener step = () -> ticks++; // the handler holds it weakly

    @After
    public void tearDown() {
        ScenarioRig.release(null);
    }

    @Test
    public void refusedSmtpServerEndsWithFailure() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        ProviderService provider = ScenarioRig.kernel().getProviderManager();
        MailStepConfig cfg = new MailStepConfig(true, false, new ArrayList<>(), new ArrayList<>(), new GpsConfig(), 10, "secret", "probe@example.com",
                "echo@example.com", "test", port, null, "127.0.0.1", 10, "a.bin", "body", RoamingMode.OFF);
        EQMailKpi kpi = new EQMailKpi(EQServiceMode.OCM);
        MailTask task = new MailTask(app, new PauseHandler(step, Looper.getMainLooper()), kpi, cfg, provider);
        Thread t = new Thread(task);
        t.start();
        t.join(10000);
        ShadowLooper.idleMainLooper();
        assertEquals(1, ticks);
        assertEquals(Integer.valueOf(2), kpi.getMailKpiPart().getEndId());
        assertEquals("127.0.0.1", kpi.getMailKpiPart().getServer());
        assertNotNull(kpi.getMailKpiPart().getTerminaisonCode());
    }
}
