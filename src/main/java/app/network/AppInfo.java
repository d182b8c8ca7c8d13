/*
 * Builds a user-agent string from sanitized app, module and device fields.
 */
package app.network;

import android.os.Build;

import com.orange.evdalor.EvdaLorApp;
import com.orange.wifiorange.R;

public class AppInfo {

    /**
     * This is read once at class load, so the application context must exist before this class is
     * first used.
     */
    public static final String appName = EvdaLorApp.appContext.getResources().getString(R.string.erable_app_name);

    /**
     * Removes every character outside [a-zA-Z0-9-()+.]; returns "ND" for a null or empty input.
     */
    public static String sanitize(final String in) {

        if (in == null || in.length() == 0) {
            return "ND";
        }
        return in.replaceAll("[^a-zA-Z0-9-()+.]", "");
    }

    /**
     * Builds a user agent from the app name, the module name and the device information.
     */
    public static String buildUserAgent(String moduleName) {

        // Example: app "MyApp", module "diag", manufacturer "Acme", model "Model X 2" and release
        // "14" give "MyApp_Android_diag_Acme_ModelX2_14".
        return  sanitize(appName) + "_" + sanitize("Android") +"_" + sanitize(moduleName)
            + "_" + sanitize(Build.MANUFACTURER)
            + "_" + sanitize(Build.MODEL)
            + "_" + sanitize(Build.VERSION.RELEASE) ;
    }

}
