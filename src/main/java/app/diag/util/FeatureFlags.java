package app.diag.util;

/**
 * SDK feature flags config.
 */
public class FeatureFlags {
    /**
     * Whether the ROM API is enabled.
     */
    public static boolean romApiEnabled = true;

    /**
     * Whether the overlay is enabled.
     */
    public static boolean overlayEnabled = true;

    /**
     * Whether the APN setting OTA is enabled.
     */
    public static boolean otaEnabled = true;
}
