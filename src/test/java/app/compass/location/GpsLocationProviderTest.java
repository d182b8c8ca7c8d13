package app.compass.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GpsLocationProviderTest {

    private String name;

    private Location fix(double lat, long time, float accuracy) {
        Location l = new Location(name);
        l.setLatitude(lat);
        l.setLongitude(2.35);
        l.setTime(time);
        l.setAccuracy(accuracy);
        return l;
    }

    /** Updates are requested at most once a second: each fix comes 2 s after the previous one. */
    private static void send(LocationManager lm, Location l) {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(l);
        ShadowLooper.idleMainLooper();
    }

    /** With both permissions the map gets the GPS position; an older or much less accurate fix is ignored. */
    @Test
    public void deliversBetterFixesOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        List<Location> got = new ArrayList<>();
        GpsLocationProvider provider = new GpsLocationProvider(activity);
        provider.listeners.add(new LocationProvider.NetworkMapListener() {
            public void onUnavailable() { }
            public void onLocationChanged(Location location) { got.add(location); }
            public void onAzimuthChanged(double angle) { }
        });
        provider.requestUpdates();
        name = provider.provider; // the best enabled provider
        long now = System.currentTimeMillis();
        send(lm, fix(48.85, now, 10));
        send(lm, fix(48.80, now - 300_000, 5)); // 5 min older
        send(lm, fix(48.81, now + 1000, 500)); // newer but far less accurate
        send(lm, fix(48.86, now + 2000, 8));
        assertEquals(2, got.size());
        assertEquals(48.85, got.get(0).getLatitude(), 1e-9);
        assertEquals(48.86, got.get(1).getLatitude(), 1e-9);
    }
}
