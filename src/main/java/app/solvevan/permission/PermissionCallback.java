package app.solvevan.permission;

import com.orange.essentials.otb.model.TrustBadgeElement;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A single abstract method, so a lambda or method reference can implement this interface.
 */
public interface PermissionCallback {

    /**
     * Receives a trust badge element together with its permission status.
     *
     * @param solveVanElement The element whose permission status is reported
     * @param isGranted Permission status
     * @param activity Activity passed along with the result
     */
    void onPermissionResult(TrustBadgeElement solveVanElement, boolean isGranted, AppCompatActivity activity);
}
