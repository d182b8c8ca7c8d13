package app.gateway.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.v3d.android.library.gateway.GatewayManager;
import com.v3d.android.library.gateway.model.GatewayDataFetcherConfiguration;
import com.v3d.android.library.gateway.model.abstracts.GatewayDataFetcher;
import com.v3d.android.library.gateway.model.raw.RawGateway;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** F (Livebox): the gateway is found on /ws, the user logs in, then its serial and WAN state are read with the session token. */
@RunWith(RobolectricTestRunner.class)
public class GatewayFetcherTest {
    HttpServer server;

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    /** Callbacks come through the main looper. */
    static Object next(BlockingQueue<Object> out) throws InterruptedException {
        Object o = null;
        for (int i = 0; i < 1200 && o == null; i++) {
            ShadowLooper.idleMainLooper();
            o = out.poll(50, TimeUnit.MILLISECONDS);
        }
        return o;
    }

    @Test
    public void livebox_loginThenKpisWithToken() throws Exception {
        List<String> calls = new CopyOnWriteArrayList<>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ws", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String reply = "{}";
            int status = 200;
            if (body.contains("createContext")) {
                reply = "{\"status\":0,\"data\":{\"contextID\":\"tok-42\"}}";
                status = body.contains("\"secret\"") ? 200 : 401;
            } else if (body.contains("DeviceInfo")) {
                reply = "{\"status\":{\"SerialNumber\":\"LB4-0001\"}}";
            } else if (body.contains("getWANStatus")) {
                reply = "{\"status\":true,\"data\":{\"LinkState\":\"up\"}}";
            }
            calls.add(ex.getRequestMethod() + " " + (body.isEmpty() ? "" : body.replaceAll(".*\"(method)\":\"(\\w+)\".*", "$2"))
                    + " " + ex.getRequestHeaders().getFirst("Authorization"));
            byte[] b = reply.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(status, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        GatewayManager.initialize(RuntimeEnvironment.getApplication());
        GatewayManager manager = GatewayManager.getInstance();
        BlockingQueue<Object> out = new ArrayBlockingQueue<>(4);
        manager.selectGateway(Collections.singletonList(new GatewayDataFetcherConfiguration(GatewayDataFetcherConfiguration.BoxType.LIVEBOX,
                GatewayDataFetcherConfiguration.Protocol.HTTP, "127.0.0.1:" + server.getAddress().getPort())), f -> out.add(f == null ? "none" : f));
        GatewayDataFetcher fetcher = (GatewayDataFetcher) next(out);
        assertTrue(String.valueOf(fetcher), fetcher instanceof GatewayFetcher);

        manager.authenticate("admin", "wrong", ok -> out.add(ok));
        assertEquals(false, next(out));
        manager.authenticate("admin", "secret", ok -> out.add(ok));
        assertEquals(true, next(out));
        assertEquals("admin", manager.getUserCredentials().getUsername());

        fetcher.fetchKpi((f, g) -> out.add(g));
        RawGateway gateway = (RawGateway) next(out);
        assertEquals("LB4-0001", gateway.getInformation().getSerialNumber());
        assertEquals(Boolean.TRUE, gateway.getStatus().getInternetStateUp());
        assertTrue(calls.toString(), calls.contains("POST get X-Sah tok-42") && calls.contains("POST getWANStatus X-Sah tok-42"));
    }
}
