// Stand-in for Google Play services location (settings check), not served here.
package com.google.android.gms.location;

/** Successful answer of SettingsClient.checkLocationSettings. */
public class LocationSettingsResponse {
    public final boolean gpsUsable;
    public final boolean networkLocationUsable;

    LocationSettingsResponse(boolean gpsUsable, boolean networkLocationUsable) {
        this.gpsUsable = gpsUsable;
        this.networkLocationUsable = networkLocationUsable;
    }
}
