/*
 * Process-wide static holders for an analytics user identifier and enable flag.
 */
package app.analytics.state;

public class AnalyticsSettings {

    public static String userIdentifier = "";

    /**
     * To enable/disable analytics.
     */
    public static boolean enabled;

}
