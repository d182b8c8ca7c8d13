/*
 * Supplies location through the fused location client. requestUpdates asks for fine location and
 * then phone state permission; once both are granted it builds a callback and a high-accuracy
 * request and checks the device location settings, after which SettingsSuccessListener subscribes
 * or SettingsFailureListener reports unavailability. locationCallback is the state these classes
 * share: non-null means a subscription is pending or active, and removeUpdates unsubscribes and
 * clears it.
 */
package app.compass.location;

import android.Manifest;
import android.app.Activity;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.orange.compass.utils.permissions.PermissionRequestCode;

import permission.PermissionCallback;
import permission.PermissionRequester;

public class WifiLocationProvider
        extends LocationProvider
{

    public final static String TAG = WifiLocationProvider.class.getSimpleName();
    public FusedLocationProviderClient fusedClient;
    public SettingsClient settingsClient;
    public LocationRequest locationRequest;
    public LocationSettingsRequest settingsRequest;
    /**
     * Set only in the grant callback and cleared by removeUpdates, its completion listener or the
     * failure listener; the success listener subscribes only while it is non-null.
     */
    public LocationCallback locationCallback;

    public WifiLocationProvider(Activity activity) {
        super(activity);

        //-- FusedLocation
        fusedClient = LocationServices.getFusedLocationProviderClient(this.activity);
        settingsClient = LocationServices.getSettingsClient(this.activity);
    }

    @Override
    public void requestUpdates()
    {

        final PermissionCallback phoneStatePermissionCallback = new PermissionCallback()
        {
            @Override
            public void onGranted(PermissionRequestCode code)
            {
                // Skips setup while a callback exists, so repeated requestUpdates calls do not
                // subscribe twice.
                if (locationCallback == null) {

                    // Assigned before the settings check, because the success listener subscribes
                    // only when it finds a callback.
                    locationCallback = new FusedLocationCallback(WifiLocationProvider.this);

                    locationRequest = new LocationRequest();
                    // Asks for a fix about every 3000 ms but accepts them as often as every 1000
                    // ms.
                    locationRequest.setInterval(3000);
                    locationRequest.setFastestInterval(1000);
                    locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

                    LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
                    builder.addLocationRequest(locationRequest);
                    settingsRequest = builder.build();

                    // Both listeners are tied to the activity, so they run on the main thread and
                    // are dropped when the activity stops.
                    settingsClient
                            .checkLocationSettings(settingsRequest)
                            .addOnSuccessListener(activity, new SettingsSuccessListener(WifiLocationProvider.this))
                            .addOnFailureListener(activity, new SettingsFailureListener(WifiLocationProvider.this));
                }
            }
        };

        final PermissionCallback locationPermissionCallback = new PermissionCallback()
        {
            @Override
            public void onGranted(PermissionRequestCode code)
            {
                PermissionRequester.instance.request(activity, PermissionRequestCode.PERMISSION_REQUEST_CODE_PHONE_STATE, Manifest.permission.READ_PHONE_STATE, phoneStatePermissionCallback);
            }
        };

        PermissionRequester.instance.request(
                activity, PermissionRequestCode.PERMISSION_REQUEST_CODE_ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, locationPermissionCallback
        );
    }

    @Override
    public void removeUpdates()
    {
        // Does nothing when no subscription is pending or active.
        if (locationCallback != null) {
            final LocationCallback removedCallback = locationCallback;
            fusedClient
                    .removeLocationUpdates(removedCallback)
                    .addOnCompleteListener(activity, new OnCompleteListener<Void>()
                    {
                        @Override
                        public void onComplete(Task<Void> task)
                        {
                            if (locationCallback == removedCallback) {
                                locationCallback = null;
                            }
                        }
                    });
            // Cleared right away, so requestUpdates can set up again before removal completes; the
            // completion listener clears it again only if it still holds the removed callback.
            locationCallback = null;
        }
    }


}
