package com.v3d.equalcore.internal.scenario.ping;

import static org.junit.Assert.*;

import android.os.Looper;

import com.v3d.equalcore.internal.configuration.model.GpsConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.step.PingStepConfig;
import com.v3d.equalcore.internal.kpi.base.EQPingKpi;
import com.v3d.equalcore.internal.scenario.pause.PauseHandler;
import com.v3d.equalcore.internal.scenario.pause.PauseListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PingTaskTest {

    private int ticks;
    private final PauseListener step = () -> ticks++; // the handler holds it weakly

    private EQPingKpi ping(String url) throws Exception {
        EQPingKpi kpi = new EQPingKpi();
        PingStepConfig cfg = new PingStepConfig(true, false, new ArrayList<>(), new ArrayList<>(), new GpsConfig(), url, 2, null);
        PingTask task = new PingTask(new PauseHandler(step, Looper.getMainLooper()), kpi, cfg);
        task.start();
        task.join(5000);
        ShadowLooper.idleMainLooper();
        return kpi;
    }

    @Test
    public void connectsToLocalServer() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 5, java.net.InetAddress.getByName("127.0.0.1"))) {
            EQPingKpi kpi = ping("http://127.0.0.1:" + server.getLocalPort() + "/");
            assertEquals(1, ticks);
            assertEquals(Integer.valueOf(1), kpi.getPingKpiPart().getEndId());
            assertEquals(Integer.valueOf(server.getLocalPort()), kpi.getPingKpiPart().getPort());
            assertEquals("127.0.0.1", kpi.getPingKpiPart().getIpAdress());
            assertTrue(kpi.getPingKpiPart().getPingTime() < 2000);
        }
    }

    @Test
    public void refusedAndMalformedEndWithError() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        assertEquals(Integer.valueOf(2), ping("http://127.0.0.1:" + port + "/").getPingKpiPart().getEndId());
        EQPingKpi bad = ping("nourl");
        assertEquals(Integer.valueOf(2), bad.getPingKpiPart().getEndId());
        assertTrue(bad.getPingKpiPart().getTerminaisonCode().contains("nourl"));
        assertEquals(2, ticks);
    }
}
