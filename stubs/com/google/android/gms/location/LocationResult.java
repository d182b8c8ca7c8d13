// Stand-in for Google Play services location (fused provider), not served here.
package com.google.android.gms.location;

import android.location.Location;

import java.util.Collections;
import java.util.List;

/** Locations delivered to a LocationCallback, oldest first. */
public class LocationResult {
    final List<Location> locations;

    LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    public static LocationResult create(List<Location> locations) {
        return new LocationResult(locations == null ? Collections.<Location>emptyList() : locations);
    }

    public List<Location> getLocations() {
        return locations;
    }

    public Location getLastLocation() {
        return locations.isEmpty() ? null : locations.get(locations.size() - 1);
    }
}
