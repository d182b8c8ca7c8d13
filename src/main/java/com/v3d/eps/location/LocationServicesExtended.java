package com.v3d.eps.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.v3d.abstractgls.location.AbstractLocationServices;
import com.v3d.abstractgls.location.LocationParameters;

/**
 * Location services on the platform LocationManager: the requested priority picks the provider
 * (GPS for high accuracy, network for balanced or low power, passive for no power) and every fix
 * goes to the callback given at construction.
 */
public class LocationServicesExtended extends AbstractLocationServices {

    private static final long DEFAULT_INTERVAL = 2000L;

    private final LocationManager mLocationManager;

    private final LocationListener mListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            mLocationServicesCallback.onLocationRetrieved(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationServicesExtended(Context context, LocationServicesCallback locationServicesCallback) {
        super(context, locationServicesCallback);
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void requestLocationUpdates(LocationParameters locationParameters) throws SecurityException {
        if (mLocationManager == null) {
            return;
        }
        LocationParameters.Priority priority = locationParameters != null && locationParameters.getPriority() != null
                ? locationParameters.getPriority() : LocationParameters.Priority.BALANCED_POWER_ACCURACY;
        long interval = locationParameters != null && locationParameters.getInterval() > 0 ? locationParameters.getInterval() : DEFAULT_INTERVAL;
        String provider = priority == LocationParameters.Priority.HIGH_ACCURACY ? LocationManager.GPS_PROVIDER
                : priority == LocationParameters.Priority.NO_POWER ? LocationManager.PASSIVE_PROVIDER : LocationManager.NETWORK_PROVIDER;
        if (!mLocationManager.getAllProviders().contains(provider)) {
            provider = LocationManager.PASSIVE_PROVIDER;
        }
        mLocationManager.requestLocationUpdates(provider, interval, 0f, mListener, Looper.getMainLooper());
    }

    @Override
    public void removeLocationUpdates() {
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mListener);
        }
    }

    /** Gives the most recent fix any provider knows, or null. */
    @Override
    public void getLastLocation(LocationServicesCallback locationServicesCallback) {
        Location best = null;
        if (mLocationManager != null) {
            for (String provider : mLocationManager.getAllProviders()) {
                try {
                    Location location = mLocationManager.getLastKnownLocation(provider);
                    if (location != null && (best == null || location.getTime() > best.getTime())) {
                        best = location;
                    }
                } catch (SecurityException | IllegalArgumentException ignored) {
                    // Provider not allowed or unknown: skipped.
                }
            }
        }
        locationServicesCallback.onLocationRetrieved(best);
    }
}
