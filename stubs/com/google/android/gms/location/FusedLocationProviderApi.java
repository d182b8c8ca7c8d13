// Stand-in for Google Play services location (legacy GoogleApiClient API), not served here: it
// hands on to a FusedLocationProviderClient of the client's context.
package com.google.android.gms.location;

import android.location.Location;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/** Location updates and last location through a connected GoogleApiClient. */
public class FusedLocationProviderApi {
    final Map<LocationListener, LocationCallback> callbacks = new HashMap<>();

    public Location getLastLocation(GoogleApiClient client) {
        return LocationServices.getFusedLocationProviderClient(client.context).getLastLocation().getResult();
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        removeLocationUpdates(client, listener);
        LocationCallback callback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult result) {
                listener.onLocationChanged(result.getLastLocation());
            }
        };
        callbacks.put(listener, callback);
        Looper looper = Looper.myLooper();
        LocationServices.getFusedLocationProviderClient(client.context).requestLocationUpdates(request, callback, looper);
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        LocationCallback callback = callbacks.remove(listener);
        if (callback != null) {
            LocationServices.getFusedLocationProviderClient(client.context).removeLocationUpdates(callback);
        }
    }
}
