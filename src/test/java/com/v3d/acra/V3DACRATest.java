package com.v3d.acra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;
import com.v3d.acra.h.ReportStore;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class V3DACRATest {

    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
    private HttpServer server;

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(previous);
        V3DACRA.mACRA = null;
        if (server != null) server.stop(0);
    }

    @Test
    public void caughtExceptionIsPostedAndUncaughtCrashIsStoredAndCounted() throws Exception {
        BlockingQueue<String> posted = new ArrayBlockingQueue<>(4);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            try (InputStream in = ex.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                posted.add(ex.getRequestMethod() + " " + body.toString(StandardCharsets.UTF_8));
            }
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        AtomicReference<Throwable> handedOff = new AtomicReference<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOff.set(e));
        Application app = RuntimeEnvironment.getApplication();
        V3DACRA.mACRA = null;
        V3DACRA.init(app, "http://127.0.0.1:" + server.getAddress().getPort() + "/logs", true, "app", 10,
                "cat", "com.v3d.test", 7, "1.0");

        V3DACRA.handleSilentException(new IllegalStateException("silent boom"));
        String report = posted.poll(5, TimeUnit.SECONDS);
        assertTrue(report, report.startsWith("POST ") && report.contains("silent boom"));
        assertEquals(1, V3DACRA.getCountCrashes(false, -1, null, null));

        RuntimeException crash = new RuntimeException("fatal boom");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        // stored for the next start, broadcast to the safe mode, then handed to the previous handler
        assertEquals(1, V3DACRA.getCountCrashes(true, -1, null, null));
        assertEquals("com.v3d.equalcore.CRASH_PROTECTION",
                Shadows.shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertSame(crash, handedOff.get());
    }

    @Test
    public void recurrenceCutoffInEpochMillisCountsOnlyLaterCrashes() throws Exception {
        ReportStore store = new ReportStore(RuntimeEnvironment.getApplication());
        store.save(new JSONObject(), true, 1_600_000_000_000L);
        store.save(new JSONObject(), true, 1_700_000_000_000L);

        assertEquals(1, store.countCrashes(true, 1_650_000_000_000L, null, null));
    }
}
