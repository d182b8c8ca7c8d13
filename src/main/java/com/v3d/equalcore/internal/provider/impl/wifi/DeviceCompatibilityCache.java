/*
 * Persists, in a private shared-preferences file, whether the device has been seen to support 5
 * GHz Wi-Fi. Access goes through one process-wide instance. initialize must run before
 * getInstance, which otherwise throws IllegalStateException. The stored flag only ever moves from
 * false to true.
 */
package com.v3d.equalcore.internal.provider.impl.wifi;

import android.content.Context;

import com.v3d.equalcore.internal.utils.SharedPreferencesWrapper;

/**
 * Persistent cache of device compatibility results
 */
public class DeviceCompatibilityCache extends SharedPreferencesWrapper {

    private static final String COMPATIBILITY_CACHE = "com.v3d.eqcore.device_compatibility_cache";

    //keys
    private static final String FIVE_GHZ_COMPATIBLE = "five_ghz_compatible";

    public static DeviceCompatibilityCache instance;

    public DeviceCompatibilityCache(Context context) {
        super(context, COMPATIBILITY_CACHE, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls create one instance. Later calls ignore their
     * context. The application context is kept rather than the caller's.
     */
    public static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new DeviceCompatibilityCache(context.getApplicationContext());
        }
    }

    public static DeviceCompatibilityCache getInstance() {
        if (instance == null) {
            throw new IllegalStateException("DeviceCompatibilityCache must be initialized");
        }
        return instance;
    }

    public boolean isFiveGhzCompatible() {
        return getBoolean(FIVE_GHZ_COMPATIBLE, false);
    }

    public void markFiveGhzCompatible(boolean compatible) {
        // Writes only when turning the flag on, so passing false never clears a stored true. apply
        // saves asynchronously.
        if (!isFiveGhzCompatible() && compatible) {
            edit().putBoolean(FIVE_GHZ_COMPATIBLE, true).apply();
        }
    }
}
