package evdalor.core.app.location;

/**
 * Areas covered by the operator's network map: mainland France (main) and Corsica (secondary),
 * as latitude/longitude boxes.
 */
public final class CoverageAreas {

    public static boolean isInMainArea(double latitude, double longitude) {
        return latitude >= 42.3 && latitude <= 51.1 && longitude >= -5.2 && longitude <= 8.3;
    }

    public static boolean isInSecondaryArea(double latitude, double longitude) {
        return latitude >= 41.3 && latitude <= 43.1 && longitude >= 8.5 && longitude <= 9.6;
    }
}
