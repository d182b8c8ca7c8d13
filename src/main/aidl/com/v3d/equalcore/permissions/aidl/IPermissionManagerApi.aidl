package com.v3d.equalcore.permissions.aidl;

/** Permissions (PERMISSION_MANAGER). */
interface IPermissionManagerApi {
    void onPermissionsChanged();
}
