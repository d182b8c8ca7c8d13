package com.v3d.abstractgls;

import android.content.Context;

/**
 * Abstract class to retrieve the services availability.
 * */
public abstract class AbstractServicesAvailability {
    /**
     * Method to detect if the services are available.
     * @param context the context
     * @return always false in this base class
     */
    public static boolean areServicesAvailable(Context context) {
        // The base class has no services to query, so this always reports them as unavailable.
        return false;
    }
}
