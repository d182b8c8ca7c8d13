package com.orange.labs.diagmobile.sdk;

import android.content.Context;

/**
 * Holds the application context used by the automatic resolutions (APN insertion, mobile data).
 */
public class AutoResolutionManager {

    public static AutoResolutionManager instance;
    public final Context context;

    public AutoResolutionManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AutoResolutionManager getInstance(Context context) {
        if (instance == null) {
            instance = new AutoResolutionManager(context);
        }
        return instance;
    }
}
