package com.v3d.equalcore.internal.anite.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.equalcore.internal.KernelApi;
import com.v3d.equalcore.internal.TestKernel;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.model.rule.TrackingConfig;
import com.v3d.equalcore.internal.provider.EQKpiEvents;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** The local test-automation server: a GET on its port answers a KPI report line or runs a throughput step. */
@RunWith(RobolectricTestRunner.class)
public class AniteClientServiceTest {

    private TestKernel kernel;
    private AniteClientService service;

    @After
    public void tearDown() {
        if (service != null) service.stop(EQKpiEvents.DQA_STOPPED_OR_KILLED);
        if (kernel != null) kernel.close();
    }

    @Test
    public void serverAnswersReportsAndRejectsIncompleteShooterRequests() throws Exception {
        kernel = new TestKernel(ex -> null);
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        ManagerRegistry registry = KernelApi.getKernel().getManager();
        service = new AniteClientService(RuntimeEnvironment.getApplication(), new TrackingConfig(true, port, 0, null, null, null, 0),
                registry, registry.getProviderManager(), new KpiAnonymousFilter(false, new ArrayList<>()),
                KernelApi.getKernel().kernelThread.getLooper());
        service.start();

        String report = get(port, "/");
        assertTrue(report, report.startsWith("HTTP/1.1 200 "));
        String body = report.substring(report.indexOf("\r\n\r\n") + 4);
        assertEquals(body, 31, body.chars().filter(c -> c == ';').count());

        String noHost = get(port, "/?type=shooter&port=80");
        assertTrue(noHost, noHost.startsWith("HTTP/1.1 500 "));
        assertTrue(noHost, noHost.endsWith("No url found from parameters"));
        String incomplete = get(port, "/?type=shooter&host=127.0.0.1&port=80");
        assertTrue(incomplete, incomplete.startsWith("HTTP/1.1 404 "));
        assertTrue(incomplete, incomplete.endsWith("Missing mandatory fields"));

        // a stop is no failure: the server thread ends and is not restarted
        ServerThread thread = service.serverThread;
        service.stop(EQKpiEvents.DQA_STOPPED_OR_KILLED);
        thread.join(10000);
        assertEquals(0, service.restartCount.get());
        assertSame(thread, service.serverThread);
    }

    private static String get(int port, String path) throws IOException {
        for (int i = 0; ; i++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                socket.setSoTimeout(10000);
                socket.getOutputStream().write(("GET " + path + " HTTP/1.1\r\nHost: 127.0.0.1\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                return new String(socket.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            } catch (java.net.ConnectException e) {
                // the server thread may not be listening yet
                if (i == 50) throw e;
                try { Thread.sleep(40); } catch (InterruptedException ie) { throw new IOException(ie); }
            }
        }
    }
}
