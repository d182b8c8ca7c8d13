/*
 * Handles a failed location settings check for a WifiLocationProvider by dropping its pending
 * callback and telling each listener that location is unavailable.
 */
package app.compass.location;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnFailureListener;

public class SettingsFailureListener
        implements OnFailureListener
{

    public final WifiLocationProvider compass;

    public SettingsFailureListener(WifiLocationProvider compass) {this.compass = compass;}

    @Override
    public void onFailure(final Exception exception)
    {
        final int statusCode = ((ApiException) exception).getStatusCode();
        for (LocationProvider.NetworkMapListener it : compass.listeners) {
            // Cleared inside the loop, so when no listener is registered the callback stays set.
            compass.locationCallback = null;
            it.onUnavailable();
        }
    }
}
