package app.geo.zone.polygon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.orange.evdalor.EvdaLorApp;
import com.orange.evdalor.common.otto.event.LocationResultEvent;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import e.a.e.h.event.MainThreadBus;
import standin.StandInServers;

/** A fix from the location provider is reverse-geocoded (address and town) and announced. */
@RunWith(RobolectricTestRunner.class)
@Category(StandInServers.class)
public class LocationServiceTest {
    final List<LocationResultEvent.State> states = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onLocation(LocationResultEvent e) {
        states.add(e.state);
    }

    @Test
    public void fixIsGeocodedAndAnnounced() throws Exception {
        EvdaLorApp app = (EvdaLorApp) RuntimeEnvironment.getApplication();
        StandInServers.start();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        app.finalizeAppBootstrap();
        MainThreadBus.getInstance().register(this);
        LocationService service = LocationService.getInstance();
        service.startLocation();
        ShadowLooper.idleMainLooper();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.1035);
        fix.setLongitude(-1.6722);
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        for (long end = System.currentTimeMillis() + 60000; service.state != LocationResultEvent.State.USER_LOCATED_WITH_ADDRESS && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        assertTrue(StandInServers.copy(StandInServers.requests).stream().anyMatch(r -> r.startsWith("GET /maps/api/geocode/json?latlng=48.1035%2C-1.6722&")));
        // the nearest place the geocoder knows
        assertEquals("Place de la Mairie, 35000 Rennes, France", service.userLocation.mLocationCapture.mAddressText);
        assertEquals("Rennes", service.userLocation.mLocationCapture.mLocality);
        assertTrue(states.toString(), states.toString().endsWith("USER_LOCATED, USER_LOCATED_WITH_ADDRESS]"));
    }
}
