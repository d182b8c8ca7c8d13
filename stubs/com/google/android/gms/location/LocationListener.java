// Stand-in for Google Play services location (legacy FusedLocationApi listener), not served here.
package com.google.android.gms.location;

import android.location.Location;

/** Receives the updates requested through LocationServices.FusedLocationApi. */
public interface LocationListener {
    void onLocationChanged(Location location);
}
