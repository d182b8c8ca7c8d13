package app.usage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.net.TrafficStats;
import android.os.SystemClock;

import com.orange.evdalor.common.otto.event.MicroSpeedTestResultEvent;
import com.orange.evdalor.EvdaLorApp;
import com.orange.labs.mrusagequality.model.Quality;
import com.orange.labs.mrusagequality.model.Usage;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import app.speedtest.SpeedTestManager;
import app.speedtest2.SpeedTestResult;
import e.a.e.h.event.MainThreadBus;
import settings.prefs.SettingsStore;

import static org.robolectric.Shadows.shadowOf;

/** A5: the home micro speed test against a local server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {UsageManagerTest.RxCounter.class, UsageManagerTest.RealSleep.class})
public class UsageManagerTest {
    static final AtomicLong rx = new AtomicLong(1);

    /** The app UID's receive counter, fed by the local server as it sends. */
    @Implements(TrafficStats.class)
    public static class RxCounter {
        @Implementation
        protected static long getUidRxBytes(int uid) {
            return rx.get();
        }
    }

    /** The sampling loop paces itself with SystemClock.sleep: let it take real time. */
    @Implements(SystemClock.class)
    public static class RealSleep {
        @Implementation
        protected static void sleep(long ms) {
            try {
                Thread.sleep(ms);
            } catch (InterruptedException ignored) {
            }
        }
    }

    HttpServer server;

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    @Test
    public void microSpeedTestMeasuresLocalServerAndUpdatesInternetQuality() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
        List<String> requests = new CopyOnWriteArrayList<>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            requests.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " " + ex.getRequestHeaders().getFirst("User-Agent"));
            if (ex.getRequestURI().getPath().endsWith("upctl.php")) {
                byte[] b = "{\"tfRemoteAddress\":\"198.51.100.7\"}".getBytes();
                ex.sendResponseHeaders(200, b.length);
                ex.getResponseBody().write(b);
            } else if ("HEAD".equals(ex.getRequestMethod())) {
                ex.sendResponseHeaders(200, -1);
            } else {
                byte[] chunk = new byte[16384];
                ex.sendResponseHeaders(200, chunk.length * 8L);
                try (OutputStream os = ex.getResponseBody()) {
                    for (int i = 0; i < 8; i++) {
                        os.write(chunk);
                        rx.addAndGet(chunk.length);
                        Thread.sleep(5);
                    }
                } catch (InterruptedException ignored) {
                }
            }
            ex.close();
        });
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        // what the first activity resume runs (AppLifecycleTracker)
        ((EvdaLorApp) RuntimeEnvironment.getApplication()).finalizeAppBootstrap();
        SpeedTestManager.getInstance().config.sessionStore.principalUrl = "http://127.0.0.1:" + server.getAddress().getPort();

        UsageManager.getInstance().refreshUsages(true);
        SpeedTestResult result = SpeedTestResult.getInstance();
        long end = System.currentTimeMillis() + 15000;
        do {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        } while (System.currentTimeMillis() < end && result.state != MicroSpeedTestResultEvent.State.TEST_FINISH);

        assertEquals(MicroSpeedTestResultEvent.State.TEST_FINISH, result.state);
        assertTrue("rate " + result.downloadRate, result.downloadRate > 0);
        assertTrue(requests.toString(), requests.get(0).startsWith("HEAD /evdalor/50000000.bin"));
        assertTrue(requests.toString(), requests.contains("GET /evdalor/50000000.bin " + SpeedTestManager.getInstance().config.getUserAgent()));
        assertEquals(result.bytesUsed, SettingsStore.getInstance(RuntimeEnvironment.getApplication()).preferences.getLong("nb_total_bytes_used_by_mst", 0));
        assertTrue(result.bytesUsed > 0);
        assertEquals(result.quality, UsageManager.getInstance().getInternetUsage().mNetworkWeather.mQuality);
    }

    @Test
    public void homeMicroTestRatesVideoCallsOnTheDownloadRateItMeasures() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
        ((EvdaLorApp) RuntimeEnvironment.getApplication()).finalizeAppBootstrap();
        SpeedTestResult.getInstance().downloadRate = 3900;
        MainThreadBus.getInstance().post(new MicroSpeedTestResultEvent(MicroSpeedTestResultEvent.State.TEST_FINISH));
        ShadowLooper.idleMainLooper();
        Quality visio = null;
        for (Usage usage : UsageManager.getInstance().getUsages()) {
            if ("visio".equals(usage.mId)) visio = usage.mNetworkWeather.mQuality;
        }
        assertEquals(Quality.GOOD, visio);
    }
}
