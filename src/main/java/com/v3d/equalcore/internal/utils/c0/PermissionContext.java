package com.v3d.equalcore.internal.utils.c0;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.provider.Settings;

/**
 * Utility class for managing the Android permissions of a Context.
 *
 */
public class PermissionContext extends ContextWrapper {

    /**
     * Wraps the given context to check its permissions.
     */
    public PermissionContext(Context context) {
        // All Context calls below go to the wrapped context, so they check that context's package.
        super(context);
    }

    /**
     * Does my application declare the specified permission in AndroidManifest.xml ?
     */
    private boolean hasDeclaredPermission(String permission) {
        // Null entry
        if (permission == null) {
            return false;
        }
        // Already declared
        PackageManager pm = getPackageManager();
        try {
            // GET_PERMISSIONS is needed for requestedPermissions to be filled.
            PackageInfo pi = pm.getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest requests nothing; the resulting
            // exception is caught below and counts as not declared.
            for (String s : pi.requestedPermissions) {
                if (permission.equals(s)) {
                    return true;
                }
            }
        } catch (Exception ignored) {
            // Package not found or no requested permissions
        }
        return false;
    }

    public boolean isPermissionGranted(String permission) {
        // checkCallingOrSelfPermission also covers the calling process during an IPC, not only
        // this app.
        return checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Checks whether any of given permissions was granted to the calling package.
     *
     * @param permissions list of permissions to check.
     * @return {@code true} if at least one of given permissions is granted.
     */
    public boolean isAnyPermissionGranted(String... permissions) {
        // An empty argument list gives false.
        for (String permission : permissions) {
            if (isPermissionGranted(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks whether all of given permissions was granted to the calling package.
     *
     * @param permissions list of permissions to check.
     * @return {@code true} if all of given permissions are granted.
     */
    public boolean areAllPermissionsGranted(String... permissions) {
        // An empty argument list gives true.
        for (String permission : permissions) {
            if (!isPermissionGranted(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks whether all of given groups are granted.
     *
     * @param groups list of groups to check.
     * @return {@code true} if all of given group are granted.
     */
    public boolean areAllGroupsGranted(String[]... groups) {
        // No groups gives true, and an empty group counts as granted.
        for (String[] group : groups) {
            if (!areAllPermissionsGranted(group)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks whether any of given groups are granted.
     *
     * @param groups list of groups to check.
     * @return {@code true} if at least one of given group is granted.
     */
    public boolean isAnyGroupGranted(String[]... groups) {
        // No groups gives false, and an empty group never counts.
        for (String[] group : groups) {
            if (isAnyPermissionGranted(group)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks whether a permission is declared and granted by user to the application.
     *
     * @param permission The permission to check.
     * @return True if the permission has been granted to the application by user.
     */
    public boolean isPermissionAllowed(String permission) {
        // A permission missing from the manifest is never reported as allowed, whatever the
        // runtime state.
        if (!hasDeclaredPermission(permission)) {
            return false;
        }
        // Here we handle some special Android permissions...
        if (Manifest.permission.PACKAGE_USAGE_STATS.equals(permission)) {
            return hasUsageStatsAccess();
        }
        if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
            return canDrawOverlays();
        }
        // Handle standard Android system prompt
        return isPermissionGranted(permission);
    }

    /**
     * Return true if the application can draw on top of other apps.
     *
     * @return True if the application can draw on top of other apps
     */
    private boolean canDrawOverlays() {
        // Settings.canDrawOverlays needs API level 23 or later.
        return Settings.canDrawOverlays(this);
    }

    /**
     * Return true if the application has Usage Stats access.
     *
     * @return True if the application has Usage Stats access.
     */
    public boolean hasUsageStatsAccess() {
        AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        // Only MODE_ALLOWED for this uid and package counts; MODE_DEFAULT and the other modes give
        // false.
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }
}
