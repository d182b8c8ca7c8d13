package app.geo.zone.polygon;

import com.orange.labs.speedtestcore.model.location.UserLocation;

/**
 * Callbacks from UserLocationProvider. onLocationFound can receive null when no last location is
 * available.
 */
public interface UserLocationCallback {
    /**
     * The location search was reset
     */
    void onLocationReset();

    /**
     * The location was found
     *
     * @param location The location object
     */
    void onLocationFound(UserLocation location);
}
