/*
 * Starts fused location updates once a WifiLocationProvider's location settings check succeeds,
 * using the request and callback that provider prepared.
 */
package app.compass.location;

import android.os.Looper;

import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnSuccessListener;

public class SettingsSuccessListener
        implements OnSuccessListener
{

    public final WifiLocationProvider compass;

    public SettingsSuccessListener(WifiLocationProvider compass) {this.compass = compass;}

    @Override
    public void onSuccess(Object response)
    {
        // All location settings are satisfied. The client can initialize location requests here.
        final LocationSettingsResponse settingsResponse = (LocationSettingsResponse) response;
        final String tag = WifiLocationProvider.TAG;

        // A null callback means removeUpdates or a failed check has already cleared it, so no
        // updates are started.
        if (compass.locationCallback == null) {
            return;
        }

        // Updates arrive on the looper of the thread that runs this listener.
        compass.fusedClient.requestLocationUpdates(compass.locationRequest,
                compass.locationCallback,
                Looper.myLooper()
        );
    }
}
