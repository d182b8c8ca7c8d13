/*
 * Supplies location from the platform LocationManager and forwards accepted fixes to the listeners
 * kept by LocationProvider. requestUpdates asks for fine location and then phone state permission,
 * and only the inner grant callback calls requestProviderUpdates, which picks the best enabled
 * provider, reports onUnavailable when there is none or only the passive one, and starts updates.
 * Every fix, whether last known, one-shot or periodic, goes through onLocationChanged, which keeps
 * it in lastLocation only if it rates as better than the current one. Provider enable and disable
 * callbacks rerun provider selection while listeners are registered.
 */
package app.compass.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.orange.compass.utils.permissions.PermissionRequestCode;

import permission.PermissionCallback;
import permission.PermissionRequester;

public class GpsLocationProvider
        extends LocationProvider
        implements LocationListener
{

    public final static String TAG = GpsLocationProvider.class.getSimpleName();
    /**
     * Name of the provider in use, or null when none is selected; onProviderEnabled and
     * onProviderDisabled test it to decide whether to select again.
     */
    public String provider = null;
    // one-shot listener: after the first fix, switches to regular updates
    public LocationListener singleUpdateListener = new LocationListener()
    {
        @Override
        public void onLocationChanged(Location location)
        {
            // Unregisters itself first so it acts only on one fix, then hands that fix to the
            // normal handler and switches to periodic updates every 1000 ms or 1 m on the provider
            // saved in the field.
            LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            locationManager.removeUpdates(singleUpdateListener);
            GpsLocationProvider.this.onLocationChanged(location);
            locationManager.requestLocationUpdates(GpsLocationProvider.this.provider, 1000, 1, GpsLocationProvider.this);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) { }

        @Override
        public void onProviderEnabled(String provider) { }

        @Override
        public void onProviderDisabled(String provider) { }
    };

    public GpsLocationProvider(Activity activity) {super(activity);}

    @Override
    public void requestUpdates()
    {
        // Cleared until both permissions are granted, so onProviderEnabled treats the provider as
        // unselected in the meantime.
        provider = null;

        final PermissionCallback phoneStatePermissionCallback = new PermissionCallback()
        {

            @Override
            public void onGranted(PermissionRequestCode code)
            {
                GpsLocationProvider provider = GpsLocationProvider.this;
                // Set to GPS here, but requestProviderUpdates replaces it straight away with the
                // result of getBestProvider.
                provider.provider = LocationManager.GPS_PROVIDER;
                GpsLocationProvider.this.requestProviderUpdates();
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

        // Fine location is asked first and the phone state request is nested in its grant
        // callback, so phone state is only asked once location is granted, and updates start only
        // from the inner grant callback.
        PermissionRequester.instance.request(
                activity, PermissionRequestCode.PERMISSION_REQUEST_CODE_ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, locationPermissionCallback
        );
    }

    @Override
    public void removeUpdates()
    {
        // Unregisters only the periodic updates registered with this object and leaves the
        // provider field as it is.
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        locationManager.removeUpdates(this);
    }

    public void requestProviderUpdates()
    {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

        // Passing true limits the choice to enabled providers, and null means none is enabled. The
        // passive provider is reported as unavailable to listeners but is still used below, since
        // only null skips the update request.
        provider = locationManager.getBestProvider(new Criteria(), true);
        if (provider == null || provider.equals(LocationManager.PASSIVE_PROVIDER))
            for (NetworkMapListener it : listeners) it.onUnavailable();

        if (provider != null) {
            final Location lastKnownLocation = locationManager.getLastKnownLocation(provider);
            // With a cached fix, listeners get it at once and periodic updates follow; without
            // one, the zero-interval one-shot listener waits for the first real fix.
            if (lastKnownLocation != null) {
                onLocationChanged(lastKnownLocation);
                locationManager.requestLocationUpdates(provider, 1000, 1, this);
            } else locationManager.requestLocationUpdates(provider, 0, 0, singleUpdateListener);
        }
    }

    @Override
    public void onLocationChanged(Location location)
    {
        // If the new location is more than two minutes older, it must be worse
        final boolean better;
        if (location != null) {
            if (lastLocation == null) better = true;
            else {
                // Example: a fix 3 minutes newer has timeDelta 180000, above 120000, and wins
                // outright; one 3 minutes older has -180000 and is rejected without looking at
                // accuracy.
                final long timeDelta = location.getTime() - lastLocation.getTime();
                final boolean isMuchNewer = timeDelta > 1000 * 60 * 2;
                final boolean isMuchOlder = timeDelta < -1000 * 60 * 2;
                final boolean isNewer = timeDelta > 0;
                if (isMuchNewer) better = true;
                else if (isMuchOlder) better = false;
                else {
                    // Accuracy is a radius in metres, so larger is worse; the cast truncates, e.g.
                    // a difference of 0.5 becomes 0 and counts as neither more nor less accurate.
                    final int accuracyDelta = (int) (location.getAccuracy() - lastLocation.getAccuracy());
                    final boolean isLessAccurate = accuracyDelta > 0;
                    final boolean isMoreAccurate = accuracyDelta < 0;
                    final boolean isSignificantlyLessAccurate = accuracyDelta > 200;
                    final String locationProvider = location.getProvider();
                    final String lastLocationProvider = lastLocation.getProvider();
                    final boolean isFromSameProvider = (locationProvider == null) ? (lastLocationProvider == null) : locationProvider.equals(lastLocationProvider);
                    // Example: a fix 30 s newer with accuracy 50 against 20 gives accuracyDelta
                    // 30, so it is less accurate but not by more than 200; it is accepted if it
                    // comes from the same provider and rejected if it comes from another.
                    better = isMoreAccurate || (isNewer && !isLessAccurate) || (isNewer && !isSignificantlyLessAccurate && isFromSameProvider);
                }
            }
        } else better = false;
        // A rejected or null fix changes nothing and notifies no one.
        if (!better) return;
        final double latitude = location.getLatitude();
        final double longitude = location.getLongitude();
        lastLocation = location;
        for (NetworkMapListener it : listeners) it.onLocationChanged(lastLocation);
    }

    @Override
    public void onStatusChanged(String provider2, int status, Bundle extras)
    {
    }

    @Override
    public void onProviderEnabled(String provider2)
    {
        // Reselects only when no provider is in use and someone is listening.
        if (provider == null && listeners.size() > 0) requestProviderUpdates();
    }

    @Override
    public void onProviderDisabled(String provider2)
    {
        // Only the loss of the provider in use matters; it is dropped and, if anyone is listening,
        // a replacement is chosen.
        if (provider != null && provider.equals(provider2)) {
            provider = null;
            if (listeners.size() > 0) requestProviderUpdates();
        }
    }
}
