/*
 * Keeps map screen state across screens in one lazily created instance: camera, visibility, filter
 * flags, overlay opacity, drawer state and speed tests. Creating the instance registers it on the
 * main-thread bus. After that, each SpeedTestListModifiedEvent reloads the speed tests from
 * MapSpeedTestManager. updateCameraPosition moves a given map to the stored camera.
 */
package app.map.data;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.orange.evdalor.map.model.speedtest.NetworkMapSpeedTest;

import app.analytics.AbstractAnalytics;
import app.speedtest2.MapSpeedTestManager;

import e.a.e.h.event.MainThreadBus;
import e.a.e.h.event.model.SpeedTestListModifiedEvent;
import com.squareup.otto.Subscribe;

import java.util.List;

public final class NetworkMapState extends AbstractAnalytics {

    public static NetworkMapState instance = null;

    /**
     * Fallback camera at zoom level 5, used until another position is stored.
     */
    public static final CameraPosition DEFAULT_CAMERA = CameraPosition.fromLatLngZoom(
            new LatLng(47.01659, 1.86107), 5
    );

    public List<NetworkMapSpeedTest> speedTests = null;

    public LatLng center;

    public boolean visible = true;
    /**
     * Filter bit mask; 127 sets the low seven bits (binary 1111111).
     */
    public int filterFlags = 127;

    public CameraPosition camera = DEFAULT_CAMERA;

    /**
     * Coverage overlay opacity, 0 to 255, kept across map screens; 127 is half.
     */
    public int coverageAlpha = 127;

    public boolean drawerOpened = false;


    public NetworkMapState() {
        // Registering here means each created instance receives bus events.
        MainThreadBus.getInstance().register(this);
    }

    /**
     * Creates the instance without a lock, unlike MapDataStore, so first calls must come from a
     * single thread.
     */
    public static NetworkMapState getInstance() {
        if (null == instance) {
            instance = new NetworkMapState();
        }

        return instance;
    }

    @Subscribe
    public void onSpeedTestListModifiedEvent(final SpeedTestListModifiedEvent event) {
        // Replaces the list with the manager's current one rather than editing it.
        speedTests = MapSpeedTestManager.getInstance().getMapSpeedTests();
    }

    public static void updateCameraPosition(final GoogleMap googleMap) {
        String message = "updateCameraPosition() called with: map = [" + googleMap + "]";
        // Does nothing when no map is given or camera was set to null.
        if (googleMap != null && getInstance().camera != null) {
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(getInstance().camera));
        }
    }
}
