package app.usage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import com.orange.evdalor.common.otto.event.ConnectivityCheckerEvent.State;
import com.orange.evdalor.common.otto.event.MicroSpeedTestResultEvent;
import com.orange.evdalor.EvdaLorApp;
import com.orange.labs.mrusagequality.model.Quality;
import com.orange.labs.mrusagequality.model.Usage;

import org.junit.After;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.stream.Collectors;

import app.connectivity.ConnectivityChecker;
import app.speedtest.SpeedTestManager;
import app.speedtest2.SpeedTestResult;
import e.a.e.h.event.MainThreadBus;
import e.a.e.h.event.model.AppForegroundEvent;
import settings.prefs.SettingsStore;
import standin.SpeedTestServer;
import standin.StandInServers;

import static org.robolectric.Shadows.shadowOf;

/** The home micro speed test against the stand-in speed-test server. */
@RunWith(RobolectricTestRunner.class)
@Category(StandInServers.class)
public class UsageManagerTest {

    final long rate = SpeedTestServer.bytesPerSecond;

    @After
    public void stop() {
        SpeedTestServer.bytesPerSecond = rate;
    }

    @Test
    public void microSpeedTestMeasuresTheServerAndUpdatesInternetQuality() throws Exception {
        StandInServers.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
        // what the first activity resume runs (AppLifecycleTracker)
        ((EvdaLorApp) RuntimeEnvironment.getApplication()).finalizeAppBootstrap();

        int before = StandInServers.requests.size();
        SpeedTestResult result = microTest();
        assertTrue("rate " + result.downloadRate, result.downloadRate > 0);
        List<String> requests = StandInServers.copy(StandInServers.requests).stream().skip(before).filter(r -> r.contains(" /evdalor/")).collect(Collectors.toList());
        assertTrue(requests.toString(), requests.get(0).startsWith("HEAD /evdalor/50000000.bin"));
        assertTrue(requests.toString(), requests.contains("GET /evdalor/50000000.bin " + SpeedTestManager.getInstance().config.getUserAgent()));
        assertEquals(result.bytesUsed, SettingsStore.getInstance(RuntimeEnvironment.getApplication()).preferences.getLong("nb_total_bytes_used_by_mst", 0));
        assertTrue(result.bytesUsed > 0);
        assertEquals(result.quality, UsageManager.getInstance().getInternetUsage().mNetworkWeather.mQuality);

        // then on a Wi-Fi network with Internet, as a device's is: the app's Wi-Fi check gets it,
        // and each later test measures the server's link
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), new NetworkCapabilities.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VCN_MANAGED).build());
        MainThreadBus.getInstance().post(new AppForegroundEvent());
        for (long until = System.currentTimeMillis() + 60000; ConnectivityChecker.getInstance().wifiState == State.TEST_RUNNING
                && System.currentTimeMillis() < until; ) {
            Thread.sleep(50);
        }
        for (long bytesPerSecond : new long[] {4_000_000, 1_000_000}) {
            SpeedTestServer.bytesPerSecond = bytesPerSecond;
            // in kbit/s, within half
            assertEquals(bytesPerSecond * 8 / 1000, microTest().downloadRate, bytesPerSecond * 8 / 1000 / 2);
        }
    }

    /** A home micro test, as a tap on the quality bloc asks for, to its end. */
    static SpeedTestResult microTest() throws InterruptedException {
        UsageManager.getInstance().refreshUsages(true);
        SpeedTestResult result = SpeedTestResult.getInstance();
        long end = System.currentTimeMillis() + 60000;
        do {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        } while (System.currentTimeMillis() < end && result.state != MicroSpeedTestResultEvent.State.TEST_FINISH);

        assertEquals(MicroSpeedTestResultEvent.State.TEST_FINISH, result.state);
        return result;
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
