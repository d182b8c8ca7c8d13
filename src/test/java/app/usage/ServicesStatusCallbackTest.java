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

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.stream.Collectors;

import app.connectivity.NetworkStateMonitor;
import app.speedtest2.SpeedTestResult;
import e.a.e.h.event.MainThreadBus;
import standin.StandInServers;

/** A bad internet quality on mobile data asks the servers' service status for the user's place. */
@RunWith(RobolectricTestRunner.class)
@Category(StandInServers.class)
public class ServicesStatusCallbackTest {
    @Test
    public void badQualityOnMobileFetchesServicesStatusForTheFix() throws Exception {
        EvdaLorApp app = (EvdaLorApp) RuntimeEnvironment.getApplication();
        StandInServers.start();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        app.finalizeAppBootstrap();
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
        for (long end = System.currentTimeMillis() + 60000; usages.servicesStatus == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // the first fix is enough: the address is not waited for
        List<String> queries = StandInServers.copy(StandInServers.requests).stream().filter(r -> r.startsWith("GET /v3/network/servicesStatus?"))
                .collect(Collectors.toList());
        assertEquals(queries.toString(), 1, queries.size());
        assertEquals(true, queries.get(0).startsWith("GET /v3/network/servicesStatus?lat=48.1&lng=-1.67&"));
        // the statuses of the zone around the fix: data on 4G, voice on 2G
        assertEquals(2, usages.servicesStatus.size());
    }
}
