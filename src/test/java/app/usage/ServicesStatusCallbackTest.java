package app.usage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.orange.evdalor.EvdaLorApp;
import com.orange.evdalor.common.otto.event.MicroSpeedTestResultEvent;
import com.orange.labs.mrusagequality.model.Quality;
import com.orange.wifiorange.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.connectivity.NetworkStateMonitor;
import app.network.LocalTestServer;
import app.speedtest2.SpeedTestResult;
import e.a.e.h.event.MainThreadBus;

/** C5: a bad internet quality on mobile data asks the servers' service status for the user's place. */
@RunWith(RobolectricTestRunner.class)
public class ServicesStatusCallbackTest {
    LocalTestServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    @Test
    public void badQualityOnMobileFetchesServicesStatusForTheFix() throws Exception {
        EvdaLorApp app = (EvdaLorApp) RuntimeEnvironment.getApplication();
        List<String> queries = new CopyOnWriteArrayList<>();
        server = new LocalTestServer().serve("/geocode/json", 200, "{\"status\":\"OK\",\"results\":[{\"formatted_address\":\"Rennes\","
                + "\"geometry\":{\"location\":{\"lat\":48.1035,\"lng\":-1.6722}}}]}");
        server.server.createContext("/v3/network/servicesStatus", ex -> {
            queries.add(ex.getRequestURI().getQuery());
            byte[] b = "{\"servicesStatus\":[{\"bearerServicesStatus\":[]}]}".getBytes();
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        app.finalizeAppBootstrap();
        server.pointAppAt(app);
        server.pointStringAt(app, R.string.geocode_root_url, "/");
        NetworkStateMonitor.getInstance().register(); // on mobile data

        // the micro test measured nothing: internet is BAD
        SpeedTestResult.getInstance().downloadRate = 0;
        MainThreadBus.getInstance().post(new MicroSpeedTestResultEvent(MicroSpeedTestResultEvent.State.TEST_FINISH));
        ShadowLooper.idleMainLooper();
        UsageManager usages = UsageManager.getInstance();
        assertEquals(Quality.BAD, usages.getInternetUsage().mNetworkWeather.mQuality);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.1);
        fix.setLongitude(-1.67);
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        for (int i = 0; i < 100 && usages.servicesStatus == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // the first fix is enough: the address is not waited for
        assertEquals(queries.toString(), 1, queries.size());
        assertEquals(true, queries.get(0).startsWith("lat=48.1&lng=-1.67&"));
        assertEquals(1, usages.servicesStatus.size());
    }
}
