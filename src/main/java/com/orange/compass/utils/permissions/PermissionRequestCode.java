/*
 * Maps each permission request to a fixed integer code, stored in mValue, for permission request
 * calls.
 */
package com.orange.compass.utils.permissions;

public enum PermissionRequestCode {
  PERMISSION_REQUEST_CODE_ACCESS_FINE_LOCATION(0),
  PERMISSION_REQUEST_CODE_ACCESS_COARSE_LOCATION(1),
  PERMISSION_REQUEST_CODE_CALL_PHONE(2),
  PERMISSION_REQUEST_CODE_PHONE_STATE(3);

  public int mValue;

  PermissionRequestCode(int i) {
    mValue = i;
  }
}
