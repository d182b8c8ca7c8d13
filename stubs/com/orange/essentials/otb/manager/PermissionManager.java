// Stand-in for the trust badge library's permission reader: which Android permissions the app
// declares and which the user granted.
package com.orange.essentials.otb.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.orange.essentials.otb.model.type.AppUsesPermission;
import com.orange.essentials.otb.model.type.GroupType;
import com.orange.essentials.otb.model.type.UserPermissionStatus;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class PermissionManager {
    public static final PermissionManager INSTANCE = new PermissionManager();
    public boolean isInitialized;
    public final Set<String> requestedPermissions = new HashSet<>();

    public void initPermissionList(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                requestedPermissions.addAll(Arrays.asList(info.requestedPermissions));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // no declared permission
        }
        isInitialized = true;
    }

    /** The Android permission behind a group, null for the app-data groups. */
    public static String permissionOf(GroupType groupType) {
        switch (groupType) {
            case CALENDAR: return Manifest.permission.READ_CALENDAR;
            case CAMERA: return Manifest.permission.CAMERA;
            case CONTACTS: return Manifest.permission.READ_CONTACTS;
            case LOCATION: return Manifest.permission.ACCESS_FINE_LOCATION;
            case MICROPHONE: return Manifest.permission.RECORD_AUDIO;
            case PHONE: return Manifest.permission.READ_PHONE_STATE;
            case SENSORS: return Manifest.permission.BODY_SENSORS;
            case SMS: return Manifest.permission.READ_SMS;
            case STORAGE: return Manifest.permission.READ_EXTERNAL_STORAGE;
            default: return null;
        }
    }

    public AppUsesPermission getAppUsesPermissionForGroupType(GroupType groupType) {
        String permission = permissionOf(groupType);
        if (permission == null) {
            return AppUsesPermission.NOT_SPECIFIED;
        }
        return requestedPermissions.contains(permission) ? AppUsesPermission.TRUE : AppUsesPermission.FALSE;
    }

    public UserPermissionStatus doesUserAlreadyAcceptPermission(Context context, GroupType groupType) {
        String permission = permissionOf(groupType);
        if (permission == null) {
            return UserPermissionStatus.NOT_SPECIFIED;
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
                ? UserPermissionStatus.GRANTED : UserPermissionStatus.NOT_GRANTED;
    }
}
