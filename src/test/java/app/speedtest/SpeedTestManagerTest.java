package app.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.orange.evdalor.EvdaLorApp;
import com.orange.evdalor.speedtest.ui.TestResultActivity;
import com.orange.evdalor.speedtest.ui.TestRunningActivity;
import com.orange.labs.speedtestcore.model.test.TestResult;
import com.orange.wifiorange.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedSystemClock;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import app.speedtest.history.storage.TestHistoryStore;
import settings.prefs.SettingsStore;
import speedtest.format.SpeedTestFormats;

/** A1 + A2: the full test (ping, DL, UL) as the running screen starts it, against a local server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SpeedTestManagerTest.Traffic.class, SpeedTestManagerTest.RealSleep.class})
public class SpeedTestManagerTest {
    static final AtomicLong rx = new AtomicLong(1), tx = new AtomicLong(1);

    /** The app UID's counters, fed by the local server as it sends and receives. */
    @Implements(TrafficStats.class)
    public static class Traffic {
        @Implementation
        protected static long getUidRxBytes(int uid) {
            return rx.get();
        }

        @Implementation
        protected static long getUidTxBytes(int uid) {
            return tx.get();
        }
    }

    /** The sampling loops pace themselves with SystemClock.sleep: let it take real time. */
    @Implements(SystemClock.class)
    public static class RealSleep extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long ms) {
            try {
                Thread.sleep(ms);
            } catch (InterruptedException ignored) {
            }
        }
    }

    HttpServer server;
    ServerSocket socks;
    final ProxySelector defaultSelector = ProxySelector.getDefault();

    @After
    public void stop() throws Exception {
        if (server != null) server.stop(0);
        if (socks != null) socks.close();
        ProxySelector.setDefault(defaultSelector);
    }

    /** A loopback connect takes under 1 ms, which PingTask counts as no sample: its plain sockets go
     * through a local SOCKS5 answerer that takes 3 ms to answer (OkHttp's sockets go direct). */
    void slowPingConnects() throws Exception {
        socks = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            while (!socks.isClosed()) {
                try (Socket s = socks.accept()) {
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    in.readFully(new byte[3]);
                    s.getOutputStream().write(new byte[]{5, 0});
                    in.readFully(new byte[10]);
                    Thread.sleep(3);
                    s.getOutputStream().write(new byte[]{5, 0, 0, 1, 127, 0, 0, 1, 0, 0});
                    s.getInputStream().read();
                } catch (Exception ignored) {
                }
            }
        });
        t.setDaemon(true);
        t.start();
        Proxy proxy = new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", socks.getLocalPort()));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                boolean okhttp = Arrays.stream(new Throwable().getStackTrace()).anyMatch(f -> f.getClassName().startsWith("okhttp3"));
                return Collections.singletonList(okhttp ? Proxy.NO_PROXY : proxy);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
    }

    /** Opens the running screen (Wi-Fi test) with the profile config's servers at the given port and
     * 1 s stages. */
    static TestRunningActivity startTest(int port) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        ((EvdaLorApp) RuntimeEnvironment.getApplication()).finalizeAppBootstrap();
        SharedPreferences p = SettingsStore.getInstance(RuntimeEnvironment.getApplication()).preferences;
        p.edit().putString("config", p.getString("config", "")
                .replaceAll("http://127.0.0.1:809[01]", "http://127.0.0.1:" + port)
                .replaceAll("\"timeout\": *1[05]", "\"timeout\":1")).commit();
        return Robolectric.buildActivity(TestRunningActivity.class,
                TestRunningActivity.createIntent(RuntimeEnvironment.getApplication(), false, null, 4)).setup().get();
    }

    /** The test server: large-file GETs stream 128 KB, uploads are read; both feed the counters. */
    int serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            try (InputStream in = ex.getRequestBody()) {
                byte[] b = new byte[8192];
                for (int n; (n = in.read(b)) > 0; ) tx.addAndGet(n);
            }
            byte[] chunk = new byte[16384];
            boolean get = "GET".equals(ex.getRequestMethod()) && !ex.getRequestURI().getPath().endsWith("upctl.php");
            ex.sendResponseHeaders(200, get ? chunk.length * 8L : 2);
            try (OutputStream os = ex.getResponseBody()) {
                if (!get) os.write("{}".getBytes());
                else for (int i = 0; i < 8; i++) {
                    os.write(chunk);
                    rx.addAndGet(chunk.length);
                    Thread.sleep(5);
                }
            } catch (InterruptedException ignored) {
            }
            ex.close();
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        slowPingConnects();
        return server.getAddress().getPort();
    }

    AlertDialog awaitDialog() throws InterruptedException {
        AlertDialog dialog = null;
        for (long end = System.currentTimeMillis() + 10000; dialog == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            dialog = ShadowAlertDialog.getLatestAlertDialog();
        }
        return dialog;
    }

    @Test
    public void fullTestShowsPingDownloadUploadOnResultScreenAndStoresIt() throws Exception {
        TestRunningActivity running = startTest(serve());
        Intent next = null;
        for (long end = System.currentTimeMillis() + 20000; next == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            next = shadowOf(running).getNextStartedActivity();
        }
        assertEquals(TestResultActivity.class.getName(), next.getComponent().getClassName());
        TestResult r = TestHistoryStore.load(RuntimeEnvironment.getApplication()).getHistory().get(0);
        assertTrue("ping " + r.mPing, r.mPing > 0 && r.mPing < 1000);
        assertTrue("dl " + r.mDownloadRate, r.mDownloadRate > 0);
        assertTrue("ul " + r.mUploadRate, r.mUploadRate > 0);
        assertTrue(r.mTestCorrect);

        TestResultActivity result = Robolectric.buildActivity(TestResultActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(r.mPing + " ms", ((TextView) result.findViewById(R.id.value_response)).getText().toString());
        assertEquals(SpeedTestFormats.formatRateHtml(result, r.mDownloadRate).toString(),
                ((TextView) result.findViewById(R.id.value_download)).getText().toString());
        assertEquals(SpeedTestFormats.formatRateHtml(result, r.mUploadRate).toString(),
                ((TextView) result.findViewById(R.id.value_upload)).getText().toString());

        // the result menu's delete, once confirmed, takes the test out of the history
        shadowOf(result).clickMenuItem(R.id.delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(result.isFinishing());
        TestHistoryStore.cache = null;
        assertFalse(TestHistoryStore.load(result).getHistory().contains(r));
    }

    @Test
    public void unreachableServerEndsAtPingWithFailureDialog() throws Exception {
        int port;
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = closed.getLocalPort();
        }
        TestRunningActivity running = startTest(port);
        AlertDialog dialog = awaitDialog();
        assertEquals(running.getString(R.string.st_running_generic_failtest), shadowOf(dialog).getMessage().toString());
        assertEquals(210, SpeedTestManager.currentResult.mStatusId);
        assertFalse(SpeedTestManager.currentResult.mTestCorrect);
        assertEquals(0f, SpeedTestManager.currentResult.mDownloadRate, 0f);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(running.isFinishing());
        assertNull(shadowOf(running).getNextStartedActivity());
    }

    @Test
    public void bearerChangeDuringTestEndsWithHandoverDialog() throws Exception {
        TestRunningActivity running = startTest(serve());
        // the phone moves to 4G while the test runs (as seen by the app context the manager keeps)
        shadowOf(SpeedTestManager.getInstance().config.context.getSystemService(TelephonyManager.class)).setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        AlertDialog dialog = awaitDialog();
        assertEquals(running.getString(R.string.st_running_handover_bearer_failtest), shadowOf(dialog).getMessage().toString());
        assertTrue(SpeedTestManager.currentResult.handover);
        assertFalse(SpeedTestManager.currentResult.mTestCorrect);
        assertNull(shadowOf(running).getNextStartedActivity());
    }
}
