package app.gateway.fetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.v3d.android.library.gateway.model.raw.RawGateway;

import org.junit.After;
import org.junit.Test;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

/** F (BBOX): the gateway's REST APIs read into the KPI record the measurement SDK gets. */
public class ApiDataFetcherTest {
    HttpServer server;

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    void serve(String path, String json) {
        server.createContext(path, ex -> {
            byte[] b = json.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
    }

    @Test
    public void fetchesDeviceCpuAndMemoryIntoRawGateway() throws Exception {
        List<String> paths = new CopyOnWriteArrayList<>();
        AtomicInteger cpuCalls = new AtomicInteger();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            paths.add(ex.getRequestURI().getPath());
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        serve("/api/v1/device", "[{\"device\":{\"modelname\":\"Box 5\",\"main\":{\"version\":\"1.2.3\"},"
                + "\"serialnumber\":123456,\"uptime\":3600,\"numberofboots\":5}}]");
        serve("/api/v1/device/mem", "[{\"device\":{\"mem\":{\"total\":1000,\"free\":250}}}]");
        server.createContext("/api/v1/device/cpu", ex -> {
            int n = cpuCalls.getAndIncrement();
            byte[] b = ("[{\"device\":{\"cpu\":{\"time\":{\"total\":" + (100 + 30 * n) + ",\"idle\":" + (500 + 70 * n) + "}}}}]")
                    .getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        ApiDataFetcher fetcher = new ApiDataFetcher(new HttpGatewayClient("http", "127.0.0.1:" + server.getAddress().getPort(),
                new OkHttpClient()), new RawGatewayMapper());
        BlockingQueue<RawGateway> out = new ArrayBlockingQueue<>(2);

        fetcher.fetchKpi((f, g) -> out.add((RawGateway) g));
        RawGateway first = out.poll(60, TimeUnit.SECONDS);
        assertEquals("Box 5", first.getInformation().getModel());
        assertEquals("1.2.3", first.getInformation().getFirmwareVersion());
        assertEquals("123456", first.getInformation().getSerialNumber());
        assertEquals(Integer.valueOf(3600), first.getInformation().getUptime());
        assertEquals(Integer.valueOf(4), first.getInformation().getRebootNumber());
        assertEquals(75.0, first.getStatus().getMemoryLoad(), 1e-9);
        assertNull(first.getStatus().getCpuLoad());
        assertTrue(paths.toString(), paths.contains("/api/v1/wan/ip") && paths.contains("/api/v1/hosts"));

        // the second sample computes CPU load from the counters' progress (a fetch asked while one runs is dropped)
        for (int i = 0; i < 6000 && fetcher.future != null; i++) Thread.sleep(10);
        fetcher.fetchKpi((f, g) -> out.add((RawGateway) g));
        assertEquals(30.0, out.poll(60, TimeUnit.SECONDS).getStatus().getCpuLoad(), 1e-9);
    }
}
