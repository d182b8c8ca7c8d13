package com.v3d.equalcore.internal.tasks;

import android.content.Context;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.configuration.model.rule.Configuration;
import com.v3d.equalcore.internal.provider.EQKpiEvents;

import java.util.Collection;

/**
 * This class is the base for all managers implementation.
 *
 * @param <C> The configuration related to particular Manager
 */
public abstract class AbstractManager<C extends Configuration> implements Nameable {

    /**
     * Constants for manager status machine
     */
    private static final int CONSTRUCT  = 1;
    /**
     * The start and stop checks compare with <=, so these values must stay in this order. The gaps
     * at 2 and 4 are unused.
     */
    private static final int STARTING   = 3;
    private static final int STOPPING   = 5;
    private static final int STOPPED    = 6;

    /**
     * Logger Tag
     */
    private static final String TAG = "V3D-EQ-MANAGER";

    /**
     * Android Context
     */
    public final Context mContext;

    /**
     * Manager configuration object (caution no setter for this field)
     */
    public final C mConfig;

    /**
     * Internal status representing manager actual status
     * Mainly used to prevent multiple time manager start or stop
     * This value is not threaded protected, so use it carefully
     */
    public int mStatus;

    /**
     * Default constructor
     */
    public AbstractManager(Context context, C config) {
        mConfig = config;
        mStatus = CONSTRUCT;
        // Only the application context is kept, never the caller's own context.
        mContext = context.getApplicationContext();
    }

    /**
     * Force manager to stop
     *
     * @param keys {@link EQKpiEvents}
     * @return always null
     */
    private Object stopInternal(EQKpiEvents keys) {
        // Any status up to STOPPING lets stop run. Only STOPPED refuses it.
        if (mStatus <= STOPPING) {
            mStatus = STOPPING;
            stop(keys);
        } else EQLog.i(TAG, "Try to stop " + getName() + " manager, already stopped");
        // Returns null only to serve as the benchmarked lambda's result.
        return null;
    }

    /**
     * Force manager start
     *
     * @return always null
     */
    private Object startInternal() {
        // Only CONSTRUCT can start. A disabled config goes straight to STOPPED, and later stop
        // requests are then refused.
        if (mStatus <= CONSTRUCT) {
            mStatus = STARTING;
            if (getConfig().isEnabled()) start();
            else mStatus = STOPPED;
        } else EQLog.i(TAG, "Try to start " + getName() + " manager, already started");
        return null;
    }


    /**
     * Permissions this manager needs
     *
     * @return returns a list of permissions, may be NULL if none
     */
    public Collection<String> getRequiredPermissions() {
        return null;
    }

    /**
     * Getter for manager configuration object, used from sub class and UI class
     *
     * @return the manager configuration
     */
    public C getConfig() {
        return mConfig;
    }

    /**
     * Getter for the application context
     *
     * @return {@link Context}
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * Ask manager configuration object to check if other config is the same
     *
     * @param other {@link Configuration} new configuration
     * @return {@link Boolean} true if config equal
     */
    public boolean isSameConfig(Configuration other) {
        // Equality is whatever the configuration's matches method decides.
        return mConfig.matches(other);
    }

    /**
     * Add tracer to check when manager starts
     */
    public void startManager() {
        // mStatus is unsynchronized. Concurrent start calls can both pass the status check.
        EQLog.benchmark(getName() + "::startManager", () -> startInternal());
    }

    /**
     * Add tracer to check when manager stops
     */
    public void stopManager(EQKpiEvents keys) {
        EQLog.benchmark(getName() + "::stopManager", () -> stopInternal(keys));
    }

    /**
     * Start the manager, called only when its configuration is enabled.
     */
    public abstract void start();

    /**
     * Abstract method to implement to stop the manager
     *
     * @param keys {@link EQKpiEvents}
     */
    public abstract void stop(EQKpiEvents keys);

    /**
     * Called when a user has granted or revoked a permission linked to
     * the feature managed by this manager.
     * By default, alert manager permission change
     */
    public void alertPermissionsChanged() {
        // By default this only forwards to alertPermissionsChange, which does nothing.
        alertPermissionsChange();
    }

    /**
     * Just alert manager permission needed to run change
     */
    public void alertPermissionsChange() {
    }

    /**
     * Get the name of manager
     *
     * @return {@link String} name
     */
    @Override
    public abstract String getName();
}
