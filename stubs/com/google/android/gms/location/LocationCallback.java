// Stand-in for Google Play services location (fused provider), not served here.
package com.google.android.gms.location;

/** Receives the location updates requested from a FusedLocationProviderClient. */
public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
