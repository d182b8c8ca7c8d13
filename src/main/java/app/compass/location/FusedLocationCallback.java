/*
 * Receives fused location results for a WifiLocationProvider, stores the newest fix on it and
 * passes that fix to each of its listeners.
 */
package app.compass.location;

import android.location.Location;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

public class FusedLocationCallback
        extends LocationCallback
{

    public final WifiLocationProvider compass;

    public FusedLocationCallback(WifiLocationProvider compass) {this.compass = compass;}

    @Override
    public void onLocationResult(LocationResult locationResult)
    {
        super.onLocationResult(locationResult);
        final Location location = locationResult.getLastLocation();
        // A result with no last location is dropped, so listeners never get null and lastLocation
        // keeps the previous fix.
        if (location != null) {
            compass.lastLocation = location;
            for (LocationProvider.NetworkMapListener it : compass.listeners) it.onLocationChanged(compass.lastLocation);
        }
    }
}
