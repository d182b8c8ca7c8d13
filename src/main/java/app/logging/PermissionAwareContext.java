package app.logging;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;

public class PermissionAwareContext extends ContextWrapper {

    /**
     * @see ContextWrapper#ContextWrapper(Context)
     */
    public PermissionAwareContext(Context base) {
        super(base);
    }

    /**
     * Verifies if an app hold a given permission
     * @param permission
     *   The permission to check
     * 
     * @return
     *   Status of the permission. If permission is not declared in AndroidManifest.xml, return true.
     */
    public boolean hasPermission(String permission) {
        PackageManager packageManager = getPackageManager();
        boolean permissionDeclared = false;

        // Verify if given permission is declared in AndroidManifest.xml
        try {
            // Any failure here, including a null requestedPermissions array when the app declares
            // nothing, leaves permissionDeclared false, and the method then returns true.
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
            boolean found = false;
            for (String p : packageInfo.requestedPermissions) {
                if (permission.equals(p)) {
                    found = true;
                    break;
                }
            }
            permissionDeclared = found;
        } catch (Exception ex) { /* Ignored */ }

        // If declared, check if permission is actually given to the app
        if (permissionDeclared) {
            // Usage access is granted through app ops rather than as a runtime permission, so
            // checkCallingOrSelfPermission would not reflect it.
            if (Manifest.permission.PACKAGE_USAGE_STATS.equals(permission)) {
                AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
                return appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                        getPackageName()) == AppOpsManager.MODE_ALLOWED;
            } else {
                return checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            }
        }
        return true;
    }
}
