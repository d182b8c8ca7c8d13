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
import com.orange.wifiorange.R;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.network.LocalTestServer;
import e.a.e.h.event.MainThreadBus;

/** D1: a fix from the location provider is reverse-geocoded (address and town) and announced. */
@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {
    LocalTestServer server;
    final List<LocationResultEvent.State> states = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onLocation(LocationResultEvent e) {
        states.add(e.state);
    }

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    @Test
    public void fixIsGeocodedAndAnnounced() throws Exception {
        EvdaLorApp app = (EvdaLorApp) RuntimeEnvironment.getApplication();
        server = new LocalTestServer().serve("/geocode/json", 200, "{\"status\":\"OK\",\"results\":[{\"formatted_address\":\"2 rue de la Gare, 35000 Rennes\","
                + "\"address_components\":[{\"long_name\":\"Rennes\",\"short_name\":\"Rennes\",\"types\":[\"locality\"]}],"
                + "\"geometry\":{\"location\":{\"lat\":48.1035,\"lng\":-1.6722}}}]}");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        app.finalizeAppBootstrap();
        // the geocoder's root URL setting points at the local server
        server.pointStringAt(app, R.string.geocode_root_url, "/");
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
        for (int i = 0; i < 100 && service.state != LocationResultEvent.State.USER_LOCATED_WITH_ADDRESS; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        assertEquals("GET /geocode/json", server.requests.get(0));
        assertEquals("2 rue de la Gare, 35000 Rennes", service.userLocation.mLocationCapture.mAddressText);
        assertEquals("Rennes", service.userLocation.mLocationCapture.mLocality);
        assertTrue(states.toString(), states.toString().endsWith("USER_LOCATED, USER_LOCATED_WITH_ADDRESS]"));
    }
}
