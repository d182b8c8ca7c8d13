// Stand-in for the Apps+ SDK logger switch.
package base.app.appsplus.sdk.log;

public class AppsPlusLogger {
    public static boolean enabled;
}
