package com.v3d.eps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.v3d.abstractgls.AbstractServicesAvailability;

/**
 * This static class manage the status of the service needed to detect user activity.
 * It checks if Google Play Service are available.
 */
public class ServicesAvailability extends AbstractServicesAvailability {

    /**
     * Check if Google Play Services are available.
     * @param context the context
     * @return true if Google Api are well available
     */
    public static boolean areServicesAvailable(Context context) {
        // Check if Google Play is available
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }
}
