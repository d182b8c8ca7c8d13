package com.v3d.equalcore.internal.scenario.http;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.internal.configuration.model.scenario.step.http.HttpStepDetailConfig;
import com.v3d.equalcore.internal.kpi.base.EQHttpKpi;
import com.v3d.equalcore.internal.kpi.enums.EQDirection;
import com.v3d.equalcore.internal.kpi.part.EQHttpKpiPart;
import com.v3d.equalcore.internal.kpi.rawdata.EQHttpRawData;
import com.v3d.equalcore.internal.scenario.ScenarioRig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** HTTP upload of the configured size to the step's URL on a local server. */
@RunWith(RobolectricTestRunner.class)
public class SocketManagerTest {

    private HttpServer server;
    private final List<String> received = new CopyOnWriteArrayList<>();
    private EQHttpKpiPart result;

    @After
    public void tearDown() {
        ScenarioRig.release(server);
    }

    @Test
    public void uploadsConfiguredSizeToServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            received.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + ex.getRequestHeaders().getFirst("Content-Length")
                    + " " + ex.getRequestBody().readAllBytes().length);
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        EQHttpKpi kpi = new EQHttpKpi(EQServiceMode.OCM);
        HttpStepDetailConfig detail = new HttpStepDetailConfig(null, 50, 10, 0, 1, EQDirection.OUTGOING,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/up");
        SocketManager transfer = new SocketManager(new HttpResultHandler() {
            public void onRawData(int percentage, int sockets, EQHttpRawData raw) { }
            public void onKpiPart(EQHttpKpiPart part) { result = part; }
        }, detail, kpi, ScenarioRig.kernel().getProviderManager());
        transfer.start();
        for (long end = System.currentTimeMillis() + 15000; result == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
        }
        assertEquals(List.of("POST /up 50000 50000"), received);
        assertEquals(Integer.valueOf(1), result.getEndId());
    }

    @Test
    public void uploadSendsNothingPastItsContentLength() throws Exception {
        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            HttpStepDetailConfig detail = new HttpStepDetailConfig(null, 1, 10, 0, 1, EQDirection.OUTGOING,
                    "http://127.0.0.1:" + listener.getLocalPort() + "/up");
            new SocketManager(new HttpResultHandler() {
                public void onRawData(int percentage, int sockets, EQHttpRawData raw) { }
                public void onKpiPart(EQHttpKpiPart part) { }
            }, detail, new EQHttpKpi(EQServiceMode.OCM), ScenarioRig.kernel().getProviderManager()).start();
            try (Socket client = listener.accept()) {
                client.setSoTimeout(15000);
                InputStream in = client.getInputStream();
                String head = "";
                for (int b; !head.endsWith("\r\n\r\n") && (b = in.read()) >= 0; ) head += (char) b;
                assertTrue(head, head.contains("Content-Length: 1000\r\n"));
                assertEquals(1000, in.readNBytes(1000).length);
                client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes("UTF-8"));
                assertEquals(-1, in.read());
            }
        }
    }
}
