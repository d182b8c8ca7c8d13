/*
 * Map screen that shows only Wi-Fi speed-test results. Clicking a marker passes the first test
 * under it to the host activity. The layout is inflated into a static cached view, detached from
 * its old parent and wrapped in a new TouchAwareFrameLayout on each call. The Google map arrives
 * asynchronously through onMapReady. The camera position is saved to NetworkMapState on pause and
 * restored when the map is ready and on resume. Any code using map must allow for it being null
 * until onMapReady has run.
 */
package e.a.e.wifimap;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.orange.evdalor.map.model.speedtest.NetworkMapSpeedTest;
import com.orange.wifiorange.R;

import app.analytics.firebase.AnalyticsManager;
import app.map.data.LocationTracker;
import app.map.data.NetworkMapState;
import speedtest.map.info.SpeedTestMapFragment;
import speedtest.map.info.TouchAwareFrameLayout;
import speedtest.map.info.InfoWindowDelegate;
import app.map.listener.SpeedTestMarkerListener;

import java.util.HashMap;
import java.util.List;

public final class WifiMapFragment extends SpeedTestMapFragment
        implements OnMapReadyCallback {
    /**
     * Static, so it outlives fragment instances and is reused when a new inflation fails.
     */
    public static View cachedView;
    /**
     * Null until onMapReady runs.
     */
    public GoogleMap map;
    /**
     * Stays null when the attaching context does not implement SpeedTestMarkerListener;
     * onMarkerClick calls it without a check.
     */
    public SpeedTestMarkerListener speedTestListener;

    /**
     * Set to true on resume and when the network comes back.
     */
    public boolean resumed;

    public WifiMapFragment() {
        new HashMap<>();
    }

    @Override
    public GoogleMap getMap() {
        return this.map;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // The inflated layout must contain the map child fragment under googleMap, or the cast
        // yields null and getMapAsync throws. onMapReady is called later on the main thread.
        SupportMapFragment nsp =
                (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.googleMap);
        nsp.getMapAsync(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if ((context instanceof SpeedTestMarkerListener)) {
            this.speedTestListener = ((SpeedTestMarkerListener) context);
        }
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        // A view may have only one parent. The cached view is removed from last time's frame
        // before it is added to a new one, or addView would throw IllegalStateException.
        if (cachedView != null) {
            ViewGroup vg = (ViewGroup) cachedView.getParent();
            if (vg != null) {
                vg.removeView(cachedView);
            }
        }
        try {
            // If inflation throws InflateException, the catch keeps the previously cached view. On
            // a first call that fails, cachedView stays null and addView throws.
            cachedView = paramLayoutInflater.inflate(R.layout.map_wifi_map_fragment, paramViewGroup, false);
        } catch (InflateException localInflateException) {
            // the previously inflated view is reused
        }
        // A new wrapper is made on every call, while the view inside may be the same cached one.
        final FrameLayout localFrameLayout = new TouchAwareFrameLayout(getActivity());
        localFrameLayout.addView(cachedView);
        return localFrameLayout;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;

        // onResume moves the map to the stored camera again after a pause.
        NetworkMapState.updateCameraPosition(this.map);

        this.map.getUiSettings().setMyLocationButtonEnabled(false);
        this.map.getUiSettings().setZoomControlsEnabled(false);
        this.map.setInfoWindowAdapter(new InfoWindowDelegate(this));
        initClusterManager();

        // Throws NullPointerException when the map state is missing, before the location layer is
        // set up.
        if (NetworkMapState.getInstance() == null) {
            throw null;
        }
        if (this.map == null) {
        } else {
            // A check result of 0 is PERMISSION_GRANTED. The location layer is enabled if either
            // fine or coarse permission is granted, and skipped only when both are denied.
            if (((ContextCompat.checkSelfPermission(getContext(), "android.permission.ACCESS_FINE_LOCATION") != 0) &&
                    (ContextCompat.checkSelfPermission(getContext(), "android.permission.ACCESS_COARSE_LOCATION"
                    ) != 0))) {
            } else {
                this.map.setMyLocationEnabled(true);
            }
        }
    }

    @Override
    public void onPause() {
        // The fragment can pause before onMapReady, in which case no camera is saved.
        if (this.map != null) {
            // The camera position is kept on NetworkMapState so it outlives the pause.
            CameraPosition cp = this.map.getCameraPosition();

            NetworkMapState.getInstance().camera = cp;
        }
        super.onPause();
        // Throws NullPointerException after the pause when analytics is missing.
        if (AnalyticsManager.getInstance() == null) {
            throw null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the camera saved in onPause; it runs before the null check on map.
        NetworkMapState.updateCameraPosition(this.map);
        this.resumed = true;
        if (this.map != null) {
            this.map.getCameraPosition();

            updateVisibleRegionDistance();
        }
        // Logs the screen view under CartoWifi on every resume.
        AnalyticsManager.getInstance().logViewItem(getActivity(), "CartoWifi", null);
    }


    @Override
    public View buildInfoContents(Marker paramMarker) {
        // Null when the marker has no tests attached; no info contents view is built then.
        List<NetworkMapSpeedTest> localList = getSpeedTestsForMarker(paramMarker);
        if (localList != null) {
            return createInfoWindowView(localList);
        }
        return null;
    }

    @Override
    public void onCameraChanged(Object... paramVarArgs) {
        // The first argument must be a CameraPosition or the cast throws. The distance is
        // recomputed from the map itself, not from this argument.
        CameraPosition localCameraPosition = (CameraPosition) paramVarArgs[0];
        updateVisibleRegionDistance();
    }

    @Override
    public void onMarkerClick(Object... paramVarArgs) {
        // Only the first test under the marker is passed on; an empty list would throw
        // IndexOutOfBoundsException.
        List<NetworkMapSpeedTest> list = getSpeedTestsForMarker((Marker) paramVarArgs[0]);
        if (list != null) {
            this.speedTestListener.onSpeedTestMarkerClick((NetworkMapSpeedTest) list.get(0), null);
        }
    }

    @Override
    public void onTimeRangeChanged(int paramInt, long paramLong) {
    }

    @Override
    public boolean acceptsTest(NetworkMapSpeedTest paramNetworkMapSpeedTest) {
        // Only Wi-Fi tests are accepted onto this map.
        return paramNetworkMapSpeedTest.isWifiType();
    }

    @Override
    public View buildInfoWindow(Marker paramMarker) {
        return null;
    }

    @Override
    public void refreshMap() {
        // Centres on the last known location at zoom 16. Nothing happens when no location is known
        // or the map is not ready yet.
        LatLng wifiLocationToCenter = LocationTracker.instance.getLastKnownLatLng();

        String s = "lastknown wifi:" + wifiLocationToCenter;
        if (wifiLocationToCenter != null) {
            if (this.map != null) {
                this.map.animateCamera(CameraUpdateFactory.newLatLngZoom(wifiLocationToCenter, 16.0f));
            }
        }
    }

    @Override
    public void onNetworkRestored() {
        // Same refresh as onResume, without restoring the camera or logging.
        this.resumed = true;
        if (this.map != null) {
            this.map.getCameraPosition();
            updateVisibleRegionDistance();
        }
    }

    /**
     * Diagonal of the visible region in metres, from northeast to southwest corner. Example: a
     * 3,000 m diagonal gives 3000, and half of it rounds to 1500. Callers must make sure map
     * is non-null.
     */
    public final void updateVisibleRegionDistance() {
        LatLngBounds latLngBounds = this.map.getProjection().getVisibleRegion().latLngBounds;
        LatLng northeast = latLngBounds.northeast;
        LatLng southwest = latLngBounds.southwest;
        double diagonal;
        // Either corner may be null, and the diagonal then falls back to 0.
        if ((northeast != null) && (southwest != null)) {
            float[] results = new float[1];
            // distanceBetween writes the distance in metres into results[0]; an array of length 1
            // receives no bearings.
            Location.distanceBetween(northeast.latitude, northeast.longitude, southwest.latitude, southwest.longitude, results);
            diagonal = results[0];
        } else {
            diagonal = 0.0D;
        }
        // Any diagonal below 1 m, including the 0 fallback, rounds to 0 here. For example, 0.9 m
        // halves to 0.45, which rounds to 0.
        if (Math.round((float) diagonal / 2.0F) == 0) {
        }
    }
}
