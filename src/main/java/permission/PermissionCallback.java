/*
 * Receives the request code once a permission is granted.
 */
package permission;

import com.orange.compass.utils.permissions.PermissionRequestCode;

public interface PermissionCallback {

	void onGranted(PermissionRequestCode type);
}
