/*
 * Singleton that runs the app's location search and publishes each state change as a
 * LocationResultEvent on MainThreadBus. startLocation checks permission and the enabled providers,
 * then starts UserLocationProvider, which calls back into onLocationFound or onLocationReset. Each
 * found location is stored in userLocation and handed to a GeocodeTask, which later writes the
 * address back and sets state. The state field is therefore shared with GeocodeTask. App
 * foreground and background events start or stop the search, which only works because the
 * constructor registers the instance on the bus.
 */
package app.geo.zone.polygon;

import android.content.Context;
import android.location.LocationManager;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.orange.labs.speedtestcore.model.location.UserLocation;
import com.orange.evdalor.EvdaLorApp;
import com.orange.evdalor.common.otto.event.LocationResultEvent;
import com.squareup.otto.Subscribe;

import app.analytics.AbstractAnalytics;
import e.a.e.h.event.MainThreadBus;
import e.a.e.h.event.model.AppBackgroundEvent;
import e.a.e.h.event.model.AppForegroundEvent;
import e.a.e.h.ui.ConnectionUtils;
import app.util.StringUtils;

public class LocationService extends AbstractAnalytics implements UserLocationCallback,
        GeocodeTask.Listener {

    /**
     * Created on the first getInstance call, under the class lock.
     */
    public static LocationService instance;
    public UserLocationProvider locationClient;
    public UserLocation userLocation = null;
    /**
     * Read by startLocation to avoid restarting while SEARCHING_LOCATION; written here and by
     * GeocodeTask.onPostExecute.
     */
    public LocationResultEvent.State state = LocationResultEvent.State.UNKNOWN;

    public LocationService() {
        MainThreadBus.getInstance().register(this);
        this.locationClient = new UserLocationProvider();
    }

    /**
     * singleton : Get the instance
     *
     * @return unique instance.
     */
    public static synchronized LocationService getInstance() {
        if (instance == null) {
            instance = new LocationService();
        }
        return instance;
    }

    public void startLocation() {

        StringUtils.newBuilder("startLocation with state = [").append(this.state)
                .append("]").toString();
        // A call made while a search is already running is ignored, so repeated foreground events
        // never start a second provider.
        if (state != LocationResultEvent.State.SEARCHING_LOCATION) {
            // Stays true unless permission is granted and at least one provider is enabled;
            // otherwise control falls through to FORBIDDEN.
            boolean isDenied = true;
            if (ConnectionUtils.hasPhoneStatePermissions(EvdaLorApp.appContext)) {
                LocationManager manager = (LocationManager) EvdaLorApp.appContext.getSystemService(Context.LOCATION_SERVICE);
                boolean gpsEnabled = false;
                try {
                    // An exception from isProviderEnabled counts as the provider being disabled.
                    gpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                } catch (Exception e) {
                }

                boolean networkEnabled = false;
                try {
                    networkEnabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                } catch (Exception e) {
                }

                if (gpsEnabled || networkEnabled) {
                    isDenied = false;
                }
                if (!isDenied) {
                    this.state = LocationResultEvent.State.SEARCHING_LOCATION;
                    // Passes a 10000 ms timeout and a 500 accuracy threshold; fixes with accuracy
                    // at or under 500 end the updates early.
                    this.locationClient.start(EvdaLorApp.appContext, this, 10000, 500.f);
                    MainThreadBus.getInstance().post(new LocationResultEvent(this.state));
                    // Returning here keeps FORBIDDEN from being posted after a successful start.
                    return;
                }
            }
            // Reached when permission is missing or when both the GPS and network providers are
            // off.
            this.state = LocationResultEvent.State.FORBIDDEN;
            MainThreadBus.getInstance().post(new LocationResultEvent(this.state));
        }
    }

    @Override
    public void onLocationReset() {
        // The provider calls this on timeout or connection failure, which lets a later
        // startLocation run again.
        this.state = LocationResultEvent.State.UNKNOWN;
        MainThreadBus.getInstance().post(new LocationResultEvent(this.state));
    }

    @Override
    public void onLocationFound(UserLocation location) {
        // Check if really found
        if (location == null) {
            // Null arrives when the provider could not read a last location; state is left as it
            // was and nothing is posted.
            return;
        }

        // Store location
        this.userLocation = location;

        // Posts USER_LOCATED without changing the state field, which stays SEARCHING_LOCATION
        // until GeocodeTask sets it.
        MainThreadBus.getInstance().post(new LocationResultEvent(LocationResultEvent.State.USER_LOCATED));

        // Process geocoding
        GeocodeTask locationTask = new GeocodeTask(
                this, EvdaLorApp.appContext);
        // Each found location starts its own task, and the thread pool lets these tasks run in
        // parallel instead of queueing on the serial executor.
        locationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new LatLng(
                location.mLocationCapture.mLatitude,
                location.mLocationCapture.mLongitude));
    }

    /**
     * Stops location updates
     */
    @Subscribe
    public void onBackground(AppBackgroundEvent event) {
        // Without permission nothing is stopped and the state is not reset.
        if (ConnectionUtils.hasPhoneStatePermissions(EvdaLorApp.appContext)) {
            this.locationClient.stopLocationUpdates();
            this.state = LocationResultEvent.State.UNKNOWN;
            MainThreadBus.getInstance().post(new LocationResultEvent(this.state));
        }

    }

    @Subscribe
    public void onForeground(AppForegroundEvent event) {
        // startLocation does nothing if a search is already in progress.
        this.startLocation();
    }
}
