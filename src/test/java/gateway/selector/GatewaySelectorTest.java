package gateway.selector;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.v3d.android.library.gateway.GatewayManager;
import com.v3d.android.library.gateway.model.GatewayDataFetcherConfiguration;
import com.v3d.android.library.gateway.model.GatewayDataFetcherConfiguration.BoxType;
import com.v3d.android.library.gateway.model.GatewayDataFetcherConfiguration.Protocol;
import com.v3d.android.library.gateway.model.abstracts.GatewayDataFetcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.gateway.fetch.ApiDataFetcher;

@RunWith(RobolectricTestRunner.class)
public class GatewaySelectorTest {
    HttpServer box;

    @After
    public void stop() {
        if (box != null) box.stop(0);
    }

    static String deadAddress() throws Exception {
        try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            return "127.0.0.1:" + s.getLocalPort();
        }
    }

    static AtomicReference<Object> select(GatewayManager manager, List<GatewayDataFetcherConfiguration> configs) throws Exception {
        AtomicReference<Object> got = new AtomicReference<>();
        manager.selectGateway(configs, f -> got.set(f == null ? "none" : f));
        for (int i = 0; i < 6000 && got.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return got;
    }

    @Test
    public void raceSelectsTheGatewayThatAnswers() throws Exception {
        box = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        box.createContext("/api/v1/device", ex -> {
            byte[] b = "[{\"device\":{\"modelname\":\"Box 5\",\"main\":{\"version\":\"1.2.3\"}}}]".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        box.start();
        String live = "127.0.0.1:" + box.getAddress().getPort();
        GatewayManager manager = new GatewayManager(RuntimeEnvironment.getApplication());
        Object selected = select(manager, Arrays.asList(
                new GatewayDataFetcherConfiguration(BoxType.BBOX_DIGEST, Protocol.HTTP, deadAddress()),
                new GatewayDataFetcherConfiguration(BoxType.BBOX, Protocol.HTTP, live))).get();
        assertTrue(String.valueOf(selected), selected instanceof ApiDataFetcher);
        assertSame(selected, manager.getGatewayDataFetcher());
        // later selections reuse the chosen gateway
        assertSame(selected, select(manager, Arrays.asList()).get());
    }

    @Test
    public void noGatewayWhenNoneAnswers() throws Exception {
        GatewayManager manager = new GatewayManager(RuntimeEnvironment.getApplication());
        assertSame("none", select(manager, Arrays.asList(
                new GatewayDataFetcherConfiguration(BoxType.BBOX, Protocol.HTTP, deadAddress()),
                new GatewayDataFetcherConfiguration(BoxType.LIVEBOX, Protocol.HTTP, deadAddress()))).get());
        assertNull(manager.getGatewayDataFetcher());
        // and the selector is free for a new race
        assertSame("none", select(manager, Arrays.asList(
                new GatewayDataFetcherConfiguration(BoxType.BBOX, Protocol.HTTP, deadAddress()))).get());
    }

    @Test
    public void selectorIsFreeAfterASelectionWithoutFetcher() throws Exception {
        GatewayManager manager = new GatewayManager(RuntimeEnvironment.getApplication());
        assertSame("none", select(manager, Arrays.asList()).get());
        assertSame("none", select(manager, Arrays.asList(
                new GatewayDataFetcherConfiguration(BoxType.BBOX, Protocol.HTTP, deadAddress()))).get());
    }
}
