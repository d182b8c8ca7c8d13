/*
 * Keeps one shared Google Play services location client for the map. connect builds the client on
 * first use and starts connecting, and onConnected then requests high-accuracy updates. Each
 * update asks currentFragment to refresh its map while followLocation is set. getLastKnownLatLng
 * reads the fused provider's last fix on demand. Callers set followLocation and currentFragment
 * directly, and a connection failure that has a resolution is handed to the stored activity.
 */
package app.map.data;

import android.app.Activity;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

import java.util.concurrent.TimeUnit;

import speedtest.map.info.SpeedTestMapFragment;

/**
 * The {@link GoogleApiClient} is used by the {@link SpeedTestMapFragment}
 * to display the user location.
 */
public final class LocationTracker implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    public static final LocationTracker instance = new LocationTracker();
    /**
     * When true, each location update refreshes currentFragment's map.
     */
    public boolean followLocation;
    /**
     * Built once in connect and reused by later calls, even from other activities.
     */
    public GoogleApiClient googleApiClient;
    public SpeedTestMapFragment currentFragment;
    /**
     * Activity from the first connect; later calls don't replace it, and failure resolutions start
     * from it.
     */
    public Activity activity;


    /**
     * Returns null when the client is missing or not connected, when no fix is known, or when
     * location permission is refused (SecurityException is caught).
     */
    public LatLng getLastKnownLatLng() {
        Location lastLocation = null;
        LatLng latLng = null;
        try {
            if (googleApiClient != null && googleApiClient.isConnected()) {
                lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                if (lastLocation != null) {
                    latLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                }
            }
        } catch (SecurityException e) {
            String message = "onConnected - SecurityException : " + (e);
        }
        return latLng;
    }

    /**
     * Initiates location client.
     * If client is already connected, no-op.
     *
     * @param activity The activity calling for location.
     */
    public void connect(final Activity activity) {
        // Makes sure the map state is created
        NetworkMapState.getInstance();
        // A second call with another activity reuses the existing client and keeps the first
        // activity.
        if (googleApiClient == null) {
            this.activity = activity;
            googleApiClient = new GoogleApiClient.Builder(activity)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();
        }
        // Avoids starting another attempt while a connection is open or pending.
        if (!googleApiClient.isConnected() && !googleApiClient.isConnecting()) {
            googleApiClient.connect();
        }
    }

    /**
     * Disconnects from the services.
     */
    public void disconnect() {
        // Makes sure the map state is created
        NetworkMapState.getInstance();
        // The client object is kept, so a later connect reconnects the same one.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        try {
            if (googleApiClient.isConnected()) {
                // Asks for high-accuracy fixes every 10 s (10000 ms), taking them as often as
                // every 2 s (2000 ms).
                LocationRequest locationRequest = LocationRequest.create();
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                locationRequest.setInterval(TimeUnit.SECONDS.toMillis(10L));
                locationRequest.setFastestInterval(TimeUnit.SECONDS.toMillis(2L));

                LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
                // Calls the listener once at once with null, so a following map refreshes when the
                // connection opens, before the first fix arrives.
                onLocationChanged(null);
            }
        } catch (SecurityException e) {
            String message = "onConnected - SecurityException : " + (e);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        connectionResult.toString();
        if (connectionResult.hasResolution()) {
            try {
                // The resolution starts from the stored activity with request code 16, and its
                // result returns to that activity, not here.
                connectionResult.startResolutionForResult(activity, 16);
            } catch (IntentSender.SendIntentException e) {
                String message = "Localization client unrecoverable error:" + e;
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        String message = "onLocationChanged : Location : " + location + "mFollowLocation : " + followLocation +
                "mCurrentFragment : " + currentFragment;
        // The location argument isn't read, so null is fine, but googleApiClient must already have
        // been built by connect.
        if (followLocation && currentFragment != null && googleApiClient.isConnected()) {
            currentFragment.refreshMap();
        }
    }
}
