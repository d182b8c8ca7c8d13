package app.diag.internet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;

import app.diag.model.ProblemRegistry;
import app.resources.StringIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InternetCheckerTest {
    private HttpServer server;
    private volatile int code = 200;
    private volatile String base;
    private InternetChecker checker;
    private ProblemRegistry registry;

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            if (code == 302) ex.getResponseHeaders().add("Location", "http://portal.invalid/");
            byte[] b = "INTERNET_OK".getBytes();
            ex.sendResponseHeaders(code, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        Application app = RuntimeEnvironment.getApplication();
        Resources res = app.getResources();
        // The probe URLs are string settings: point them at the local server.
        Resources local = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == StringIds.dgm_sdk_internet_web_test_url || id == StringIds.dgm_sdk_internet_web_test_secondary_url
                        ? base + "/check" : super.getString(id);
            }
        };
        checker = ConnectionMonitor.getInstance(app).internetTracker;
        checker.context = new ContextWrapper(app) {
            @Override
            public Resources getResources() { return local; }
        };
        registry = checker.problemRegistry;
        registry.sameOperator = registry.differentOperator = false;
        registry.networkState.simOperator = "";
        ServiceState inService = new ServiceState();
        inService.setState(ServiceState.STATE_IN_SERVICE);
        registry.networkState.serviceState = inService;
        registry.networkState.activeNetworkType = ConnectivityManager.TYPE_MOBILE;
        registry.networkState.dataState = TelephonyManager.DATA_CONNECTED;
        registry.networkState.networkType = TelephonyManager.NETWORK_TYPE_LTE;
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private Map<String, Long> check() {
        return checker.checkInternet(false);
    }

    private static Map<String, Long> one(String id, long delay) {
        return Collections.singletonMap("INTERNET_" + id, delay);
    }

    /** The two probes decide: answer, slow 2G network, operator redirect, no answer, Wi-Fi portal. */
    @Test
    public void probeAnswersGiveInternetProblems() {
        assertEquals(Collections.emptyMap(), check());
        registry.networkState.networkType = TelephonyManager.NETWORK_TYPE_EDGE;
        assertEquals(one("NETWORK_2G", 0), check());
        registry.networkState.networkType = TelephonyManager.NETWORK_TYPE_LTE;

        code = 500; // no usable answer
        assertEquals(one("POOR_DATA_CONNECTION", 3000), check());
        code = 302; // the operator redirects the request: found by the app's own check task
        new InternetCheckTask(checker).run();
        assertEquals(1, registry.getVisibleProblems().size());
        assertEquals("Accès internet mobile restreint", registry.problems.get("INTERNET_ORANGE_REDIRECT").title);
        code = 500; // within 5 min of a redirect, no answer still means the redirect
        registry.networkState.roaming = true;
        assertEquals(one("ORANGE_REDIRECT_ROAMING", 0), check());
        registry.networkState.roaming = false;

        registry.networkState.dataState = TelephonyManager.DATA_SUSPENDED;
        assertEquals(one("DATA_SUSPENDED", 0), check());
        registry.networkState.serviceState = null; // no mobile service: no verdict
        assertNull(check());

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Hotspot");
        WifiManager wifi = app.getSystemService(WifiManager.class);
        shadowOf(wifi).setConnectionInfo(info);
        registry.networkState.activeNetworkType = ConnectivityManager.TYPE_WIFI;
        code = 302; // a portal page, the Wi-Fi not in the scan list
        assertEquals(one("WIFI_REDIRECT", 0), check());
        ScanResult open = new ScanResult();
        open.SSID = "Hotspot";
        open.capabilities = "[ESS]";
        shadowOf(wifi).setScanResults(Collections.singletonList(open));
        assertEquals(one("WIFI_AUTH", 0), check()); // an open hotspot asks to sign in
        code = 500; // no answer within a minute on the same hotspot: still its portal
        assertEquals(one("WIFI_AUTH", 0), check());
        open.capabilities = "[WPA2-PSK-CCMP][ESS]";
        code = 302;
        assertEquals(one("WIFI_SECURE_REDIRECT", 0), check());
    }

    /** No connection on mobile data: the data, roaming and APN settings pick the problem. */
    @Test
    public void settingsPickTheNoConnectionProblem() {
        long d = 7;
        // Arguments: roaming data allowed, mobile data on, roaming, APN matches (null = unknown).
        assertEquals(one("DATA_ROAMING_DISABLED", 0), checker.buildProblemMap(false, true, true, true, d));
        assertEquals(one("DATA_DISABLED", 0), checker.buildProblemMap(true, false, true, true, d));
        assertEquals(one("NO_CONNECTION_ROAMING", d), checker.buildProblemMap(true, true, true, null, d));
        assertEquals(one("I17", d), checker.buildProblemMap(null, true, true, null, d));
        assertEquals(one("I16", d), checker.buildProblemMap(true, null, true, null, d));
        assertEquals(one("I18", d), checker.buildProblemMap(null, null, true, null, d));
        assertEquals(one("DATA_DISABLED", 0), checker.buildProblemMap(null, false, false, false, d));
        assertEquals(one("INTERNET_APN_KO", 0), checker.buildProblemMap(null, true, false, false, d));
        assertEquals(one("I10", d), checker.buildProblemMap(null, true, false, true, d));
        assertEquals(one("I11", d), checker.buildProblemMap(null, null, false, true, d));
        assertEquals(one("I13", d), checker.buildProblemMap(null, true, false, null, d));
        assertEquals(one("I14", d), checker.buildProblemMap(null, null, false, null, d));
    }
}
