package com.orange.evdalor.map.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.orange.evdalor.EvdaLorApp;
import com.orange.labs.speedtestcore.model.location.LocationCapture;
import com.orange.labs.speedtestcore.model.location.UserLocation;
import com.orange.labs.speedtestcore.model.test.TestResult;
import com.orange.wifiorange.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.orange.evdalor.speedtest.model.test.TestResultHistory;
import app.speedtest.history.storage.TestHistoryStore;
import e.a.e.wifimap.WifiMapFragment;
import place.search.PlaceSearchAdapter;
import place.search.PlaceSuggestion;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {
    static TestResult test(long date, int type, int ping, double lat, double lng) {
        TestResult t = new TestResult();
        t.date = date;
        t.type = type;
        t.mPing = ping;
        t.mDownloadRate = 20000;
        t.mUploadRate = 5000;
        t.mUserLocation = new UserLocation();
        t.mUserLocation.mLocationCapture = new LocationCapture();
        t.mUserLocation.mLocationCapture.mLatitude = lat;
        t.mUserLocation.mLocationCapture.mLongitude = lng;
        return t;
    }

    @Test
    public void wifiTabMarksWifiSpeedTestsAndOpensTheirDetail() throws Exception {
        EvdaLorApp app = (EvdaLorApp) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        app.finalizeAppBootstrap();
        long now = System.currentTimeMillis();
        TestResultHistory history = new TestResultHistory();
        history.addTestResult(test(now - 60000, 4, 23, 48.8566, 2.3522));
        history.addTestResult(test(now - 30000, 1, 61, 45.7640, 4.8357));
        TestHistoryStore.save(app, history);

        MapActivity map = Robolectric.buildActivity(MapActivity.class, MapActivity.getMapActivityIntent(app, MapActivity.WIFI_TAB))
                .setup().get();
        ShadowLooper.idleMainLooper();
        WifiMapFragment wifi = (WifiMapFragment) map.getSupportFragmentManager().findFragmentByTag(MapActivity.WIFI_TAB);
        assertNotNull(wifi.map);
        // only the Wi-Fi test is on the Wi-Fi map
        assertEquals(1, wifi.clusterManager.points.size());
        settle(wifi);
        assertEquals(1, wifi.map.markers.size());
        Marker marker = wifi.map.markers.get(0);
        assertEquals(48.8566, marker.getPosition().latitude, 1e-6);
        assertTrue(wifi.clusterManager.clusters.containsKey(marker));
        wifi.map.performMarkerClick(marker);
        ShadowLooper.idleMainLooper();
        androidx.fragment.app.DialogFragment detail = (androidx.fragment.app.DialogFragment)
                map.getSupportFragmentManager().findFragmentByTag("SpeedTestDetailDialogFragment");
        assertEquals("23 ms", ((TextView) detail.getView().findViewById(R.id.speedtest_dialog_detail_ping_value)).getText().toString());
    }

    @Test
    public void wifiMapShowsTheGroupsOfTheLastCameraStop() throws Exception {
        EvdaLorApp app = (EvdaLorApp) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
        app.finalizeAppBootstrap();
        long now = System.currentTimeMillis();
        // two Wi-Fi tests 1 km apart: one group at zoom 10, two at zoom 16
        TestResultHistory history = new TestResultHistory();
        history.addTestResult(test(now - 60000, 4, 23, 48.8566, 2.3522));
        history.addTestResult(test(now - 30000, 4, 31, 48.8666, 2.3522));
        TestHistoryStore.save(app, history);
        MapActivity map = Robolectric.buildActivity(MapActivity.class, MapActivity.getMapActivityIntent(app, MapActivity.WIFI_TAB))
                .setup().get();
        ShadowLooper.idleMainLooper();
        WifiMapFragment wifi = (WifiMapFragment) map.getSupportFragmentManager().findFragmentByTag(MapActivity.WIFI_TAB);
        settle(wifi);
        // the camera stops zoomed in, then zoomed out again before that regrouping has ended
        wifi.map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48.86, 2.35), 16));
        wifi.clusterManager.onCameraIdle();
        wifi.map.moveCamera(CameraUpdateFactory.zoomTo(10));
        wifi.clusterManager.onCameraIdle();
        settle(wifi);
        assertEquals(1, wifi.map.markers.size());
    }

    /** Waits for the marker transition, which runs on a background task, then animates. */
    static void settle(WifiMapFragment wifi) throws InterruptedException {
        for (int i = 0; i < 600 && (wifi.clusterManager.clusteringTask != null || wifi.clusterManager.pendingGroups != null
                || wifi.clusterManager.markerLayer.snapshot != null); i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    @Test
    public void placeSearchMovesTheMapToThePickedPlace() {
        EvdaLorApp app = (EvdaLorApp) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
        app.finalizeAppBootstrap();
        MapActivity map = Robolectric.buildActivity(MapActivity.class, MapActivity.getMapActivityIntent(app)).setup().get();
        ShadowLooper.idleMainLooper();
        // a suggestion whose position is known, as the geocoder gives them
        ((PlaceSearchAdapter) map.mAutoCompleteTextView.getAdapter()).suggestions
                .add(new PlaceSuggestion("Rennes", "France", new LatLng(48.1173, -1.6778)));
        map.mAutoCompleteTextView.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
        assertEquals(48.1173, map.mCurrentMapFragment.getMap().getCameraPosition().target.latitude, 1e-6);
    }
}
