package app.geo.zone.polygon;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.orange.labs.speedtestcore.model.location.UserLocation;

import speedtest.format.SpeedTestFormats;
import app.common.text.util.StringUtils;

import java.util.Timer;

/**
 * Wrapper of Android location system
 */
public class UserLocationProvider implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /**
     * Location listener instance
     */
    public UserLocationCallback listener = null;
    /**
     * Precision threshold for validating a location
     */
    public float accuracyThreshold = 50.0f;
    /**
     * Replaced by a new client on each start.
     */
    public GoogleApiClient apiClient;
    /**
     * Flag indicating if the location update requests has been made
     */
    public boolean requesting = false;
    /**
     * Timer used for processing the location timeout
     */
    public Timer timeoutTimer = null;
    /**
     * Timeout of location
     */
    public long timeout = 10000;
    public LocationRequest locationRequest;

    /**
     * Start the location update process
     *
     * @param listener        Instance of {@link UserLocationCallback} for receiver
     *                        location update; must not be {@code null}
     * @param timeoutDuration Time in milliseconds from the start to the timeout
     * @param accuracy        The float that represents the accuracy threshold to consider a
     *                        location valid
     */
    public boolean start(Context context, UserLocationCallback listener, long timeoutDuration,
                         float accuracy) {
        // Invalid arguments return false without touching any field. The listener is not checked,
        // and a null one fails on the first callback.
        if (context == null || accuracy <= 0 || timeoutDuration <= 0) {
            return false;
        }
        this.accuracyThreshold = accuracy;
        this.listener = listener;
        this.timeout = timeoutDuration;

        locationRequest = new LocationRequest();
        // Asks for a fix every 1 s, no more often than every 0.5 s, at high accuracy.
        locationRequest.setInterval(1000);
        locationRequest.setFastestInterval(500);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        synchronized (this) {
            if (this.apiClient != null) {
                this.apiClient.disconnect();
            }
            this.apiClient = new GoogleApiClient.Builder(context)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
        this.apiClient.connect();

        // Cancels a pending timer so only one timeout is scheduled.
        if (null != this.timeoutTimer) this.timeoutTimer.cancel();
        this.timeoutTimer = new Timer();
        // The timeout counts from start, not from connection.
        this.timeoutTimer.schedule(new LocationTimeoutTask(this),
                this.timeout);

        return false;
    }

    /**
     * Stop the location update process
     */
    public void stopLocationUpdates() {
        // Acts only when the client is connected and updates were requested. Otherwise nothing is
        // removed and the timer is left to fire. Any exception resets the listener instead of
        // propagating.
        try {
            // If the client is non-null, stop the updates and disconnect.
            if (this.apiClient != null && this.apiClient.isConnected()) {
                if (this.requesting) {
                    LocationServices.FusedLocationApi.removeLocationUpdates(this.apiClient, this);
                    this.apiClient.disconnect();
                    this.requesting = false;
                    if (this.timeoutTimer != null) {
                        this.timeoutTimer.cancel();
                        this.timeoutTimer = null;
                    }
                }
            }
        } catch (SecurityException e) {
            this.listener.onLocationReset();
        } catch (Exception e) {
            StringUtils.concat("Exception : ", e);
            this.listener.onLocationReset();
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        try {
            // Set before the request, so a request that throws still leaves requesting true and
            // stopLocationUpdates will try to remove it.
            this.requesting = true;
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    this.apiClient, this.locationRequest, this);
        } catch (SecurityException e) {
            // Ignore permission error
        } catch (IllegalStateException e) {
            // Ignore state error
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        this.listener.onLocationReset();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Reconnects; onConnected then requests updates again.
        this.apiClient.connect();
    }

    @Override
    public void onLocationChanged(Location location) {
        // The reported fix comes from getLastLocation, not from the argument, but the stop check
        // below uses the argument.
        UserLocation user = null;
        try {
            Location l = LocationServices.FusedLocationApi
                    .getLastLocation(this.apiClient);

            if (l != null) {
                user = new UserLocation();
                try {
                    if ((l.getProvider() != null)
                            && (LocationManager.GPS_PROVIDER.equals(l
                            .getProvider()))) {
                        // GPS fix
                        user.mLocationType = 1;
                    } else {
                        // Network fix
                        user.mLocationType = 2;
                    }
                    user.mLocationCapture = SpeedTestFormats.createLocationCapture(
                            l.getAltitude(), l.getLatitude(),
                            l.getLongitude(), l.getAccuracy(), null, 0);
                } catch (SecurityException e) {
                    // Ignore permission error
                }
            }
        } catch (SecurityException e) {
            // Ignore permission error
        }
        // Called on every update, possibly with null.
        this.listener.onLocationFound(user);

        // With a threshold of 500, an accuracy of 300 stops updates and 620 keeps them running. A
        // fix with no accuracy stops them at once.
        if (!location.hasAccuracy() || location.getAccuracy() <= this.accuracyThreshold) {
            this.stopLocationUpdates();
        }
    }

}
