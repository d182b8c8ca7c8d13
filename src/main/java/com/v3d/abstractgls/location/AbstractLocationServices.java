package com.v3d.abstractgls.location;

import android.content.Context;
import android.location.Location;

/**
 * Abstract class to manage the Location Services.
 * */
public abstract class AbstractLocationServices {
    /**
     *  Application Context.
     */
    public final Context mContext;

    /**
     * Location Services Callback to manage the results.
     */
    public final LocationServicesCallback mLocationServicesCallback;

    /**
     * Constructor.
     * @param context Application Context
     * @param locationServicesCallback Object to be called with the result
     */
    public AbstractLocationServices(Context context,
            LocationServicesCallback locationServicesCallback) {
        // This callback receives the regular updates. getLastLocation takes its own callback, so a
        // one-shot result can go to a different receiver.
        mContext = context;
        mLocationServicesCallback = locationServicesCallback;
    }

    /**
     * Method for requesting the location updates.
     * @param locationParameters LocationParameters with the specific parameters
     * @throws SecurityException if permission is not granted
     */
    public abstract void requestLocationUpdates(LocationParameters locationParameters)
            throws SecurityException;

    /**
     * Method for requesting the location updates without specific parameters.
     */
    public void requestLocationUpdates() {
        // This passes null parameters, so every implementation must accept null and choose its own
        // defaults for it.
        requestLocationUpdates(null);
    }

    /**
     * Method for removing the location updates.
     */
    public abstract void removeLocationUpdates();

    /**
     * Method for getting the last location.
     *
     * @param locationServicesCallback callback to retrieve the last location
     */
    public abstract void getLastLocation(LocationServicesCallback locationServicesCallback);

    /**
     * Interface to manage Location Services events.
     */
    public interface LocationServicesCallback {
        /**
         * Listener that will be triggered once we have detected a new location or a new location
         * update.
         * @param location The location received.
         */
        void onLocationRetrieved(Location location);
    }
}
