/*
 * Reads app and device identity values: the host package's version code and name through the
 * PackageManager, manufacturer, model and OS release from Build, and the telephony device id only
 * when the permission context reports READ_PHONE_STATE as granted.
 */
package com.v3d.equalcore.internal.provider.impl.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.v3d.equalcore.internal.utils.c0.PermissionContext;

public class DeviceInfo {

    public final Context context;
    public final PermissionContext permissionContext;

    public DeviceInfo(Context context, PermissionContext permissionContext) {
        this.context = context;
        this.permissionContext = permissionContext;
    }

    /**
     * Any exception during the package lookup yields -1 instead of propagating; getVersionName
     * falls back to null the same way.
     */
    public int getVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    public String getVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getOsRelease() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Stays null when READ_PHONE_STATE is not granted, so callers must accept a missing id.
     */
    public String getDeviceId() {
        String deviceId = null;
        if (permissionContext.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService (Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
        }
        return deviceId;
    }
}
