/*
 * Holds one global switch that any code may read or set; it starts off.
 */
package app.config;

public class FeatureFlags {
    public static boolean enabled = false;
}
