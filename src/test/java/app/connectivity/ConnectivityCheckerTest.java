package app.connectivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.orange.evdalor.common.model.connectivity.MRNetworkInfo;
import com.orange.evdalor.common.model.connectivity.MRWifiInfo;
import com.orange.evdalor.common.otto.event.ConnectivityCheckerEvent.State;
import com.squareup.otto.Subscribe;
import com.sun.net.httpserver.HttpServer;

import app.speedtest.SpeedTestManager;
import app.speedtest2.MapSpeedTestManager;

import e.a.e.h.event.MainThreadBus;
import e.a.e.h.event.model.AppForegroundEvent;
import e.a.e.h.event.model.ConnectedEvent;
import e.a.e.h.event.model.ConnectivityGlobalCheckerEvent;
import e.a.e.h.event.model.NoConnectivityEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityCheckerTest {
    private HttpServer server;
    private volatile String body = "<html>CONNECTIVITY_OK</html>";
    private final AtomicInteger hits = new AtomicInteger();
    private final List<Object> events = new ArrayList<>();

    public class Listener {
        @Subscribe public void on(ConnectivityGlobalCheckerEvent e) { events.add(e); }
        @Subscribe public void on(ConnectedEvent e) { events.add(e); }
        @Subscribe public void on(NoConnectivityEvent e) { events.add(e); }
    }

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            hits.incrementAndGet();
            byte[] b = body.getBytes();
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        ConnectivityChecker.instance = null;
        NetworkStateMonitor.instance = null;
        MapSpeedTestManager.instance = null; // built in the app's bootstrap, as the checker's client needs
        SpeedTestManager.instance = null;
        MapSpeedTestManager.getInstance();
        ConnectivityChecker.connectionTestUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/check";
        MainThreadBus.getInstance().register(new Listener());
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private static void network(int type, NetworkInfo.State state) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(state == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, state));
    }

    private State awaitGlobal(ConnectivityChecker checker) throws InterruptedException {
        for (int i = 0; i < 600 && checker.globalState == State.TEST_RUNNING; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        return checker.globalState;
    }

    /** Coming to foreground on mobile data: the monitor registers and the global check reaches the test URL. */
    @Test
    public void foregroundOnMobileChecksInternet() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED);
        NetworkStateMonitor monitor = NetworkStateMonitor.getInstance();
        MainThreadBus.getInstance().post(new AppForegroundEvent());
        assertTrue(monitor.registered);
        assertEquals(MRNetworkInfo.ActiveNetworkType.MOBILE, monitor.networkInfo.getActiveNetworkType());
        ConnectivityChecker checker = ConnectivityChecker.getInstance();
        assertEquals(State.IS_CONNECTED_TO_INTERNET, awaitGlobal(checker));
        assertTrue(hits.get() >= 1);
        Object last = events.get(events.size() - 1);
        assertEquals(State.IS_CONNECTED_TO_INTERNET, ((ConnectivityGlobalCheckerEvent) last).state);

        // Network lost: NoConnectivityEvent and both states set to not connected, without a request.
        network(0, null);
        int before = hits.get();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(MRNetworkInfo.ActiveNetworkType.NONE, monitor.networkInfo.getActiveNetworkType());
        assertTrue(events.stream().anyMatch(e -> e instanceof NoConnectivityEvent));
        assertEquals(State.IS_NOT_CONNECTED_TO_INTERNET, checker.wifiState);
        assertEquals(before, hits.get());
    }

    /** A reply without the expected content (e.g. a portal page) means not connected. */
    @Test
    public void wrongContentMeansNotConnected() throws Exception {
        body = "<html>login</html>";
        NetworkStateMonitor.getInstance().networkInfo.setActiveNetworkType(MRNetworkInfo.ActiveNetworkType.MOBILE);
        ConnectivityChecker checker = ConnectivityChecker.getInstance();
        checker.checkConnexionAndUpdateStatus();
        assertEquals(State.IS_NOT_CONNECTED_TO_INTERNET, awaitGlobal(checker));
        assertEquals(1, hits.get());
    }

    /** No Wi-Fi network comes within the client's 10 s: the check gives up and withdraws its request. */
    @Test
    public void wifiCheckWithoutWifiWithdrawsItsRequest() {
        network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED);
        NetworkStateMonitor.getInstance().networkInfo.setMRWifiInfo(new MRWifiInfo("home", 3, false));
        assertFalse(ConnectivityChecker.getInstance().checkWifiConnexionSync());
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        assertTrue(shadowOf(cm).getNetworkCallbacks().isEmpty());
        assertEquals(0, hits.get());
    }
}
