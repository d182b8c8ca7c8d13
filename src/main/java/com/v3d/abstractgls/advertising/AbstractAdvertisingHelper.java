package com.v3d.abstractgls.advertising;

import android.content.Context;

/**
 * Helper class to obtain the advertising id
 */

public abstract class AbstractAdvertisingHelper {

    /**
     * Returns the advertising id
     * @param context the application context
     * @return the advertising id
     */
    public abstract String getAdvertisingId(Context context);
}
