/*
 * Asks for a runtime permission on behalf of callers, keyed by request code. If the permission is
 * already held, the callback runs at once. Otherwise the callback is queued under the code, and
 * the system request is launched only for the first queued caller of that code.
 */
package permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.orange.compass.utils.permissions.PermissionRequestCode;

import java.util.ArrayList;

public class PermissionRequester {

	public static PermissionRequester instance = new PermissionRequester();
	public SparseArray<ArrayList<PermissionCallback>> pendingCallbacks = new SparseArray<>();

	public PermissionRequester() {
	}

	public void request(Context context, PermissionRequestCode type, String permission, PermissionCallback callback) {
		if(ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
			boolean hasPendingCallbacks = true;
			ArrayList<PermissionCallback> callbacks = pendingCallbacks.get(type.mValue);
			if(callbacks == null) {
				callbacks = new ArrayList<>();
				pendingCallbacks.append(type.mValue, callbacks);
				hasPendingCallbacks = false;
			}
			// Duplicates are detected with equals, so registering the same callback twice adds it
			// once.
			if(!callbacks.contains(callback))
				callbacks.add(callback);
			// A list that already existed means a request for this code is pending, so no second
			// request is started.
			if(hasPendingCallbacks)
				return;
			// The context must be an Activity; any other context throws ClassCastException.
			ActivityCompat.requestPermissions((Activity)context, new String[] { permission }, type.mValue);
		}
		else {
			callback.onGranted(type);
		}
	}
}
