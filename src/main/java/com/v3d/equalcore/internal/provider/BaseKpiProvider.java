package com.v3d.equalcore.internal.provider;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.v3d.android.library.logger.EQLog;
import com.v3d.eps.ServicesAvailability;
import com.v3d.equalcore.external.manager.result.enums.EQLocationStatus;
import com.v3d.equalcore.internal.configuration.model.GpsConfig;
import com.v3d.equalcore.internal.configuration.model.settings.LimitSettings;
import com.v3d.equalcore.internal.configuration.model.settings.Settings2;
import com.v3d.equalcore.internal.engine.EngineController;
import com.v3d.equalcore.internal.kpidispatch.KpiEnvelopeDispatcher;
import com.v3d.equalcore.internal.kpidispatch.envelope.KpiEnvelope;
import com.v3d.equalcore.internal.kpi.EQKpiBase;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.base.EQSnapshotKpi;
import com.v3d.equalcore.internal.provider.events.EQKpiEventInterface;
import com.v3d.equalcore.internal.provider.location.LocationStatusChecker;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Mother class for KpiProvider.
 *
 */
public abstract class BaseKpiProvider<C extends Settings2> implements Comparable<BaseKpiProvider> {

    private static final String TAG = "V3D-EQ-KPI-PROVIDER";

    public final C config;
    /**
     * Atomic so that isRunning can read the flag from any thread without locking.
     */
    public AtomicBoolean running = new AtomicBoolean(false);
    public final Context context;

    public final PermissionContext permissionChecker;

    public final ProviderService.ProviderEventListener eventDispatcher;
    public final ArrayList<String> tags;
    public final int importance;
    public final ProviderService handler;

    public GpsCollector mGpsCollector;

    public final Looper looper;

    public final EngineController settings;

    /**
     * Importance must be 1, 2 or 3; any other value throws before a field is set. Only the
     * application context is kept, so the provider does not hold on to a shorter-lived context
     * passed in.
     */
    public BaseKpiProvider(Context context, C config, EngineController settings, PermissionContext permissionChecker, ProviderService handler, Looper looperCallback, ProviderService.ProviderEventListener eventDispatcher, int importance) {
        this.tags = new ArrayList<>();
        if (importance <= 0 || importance > 3) {
            throw new IllegalArgumentException("Importance should be between 1 or 3");
        }
        this.context = context.getApplicationContext();
        this.config = config;
        this.settings = settings;
        this.permissionChecker = permissionChecker;
        this.importance = importance;
        this.eventDispatcher = eventDispatcher;
        this.handler = handler;
        this.looper = looperCallback;
    }

    private int getImportance() {
        return importance;
    }

    public boolean hasTag(String tag) {
        return tags.contains(tag);
    }

    /**
     * Method call when a tag is added
     * @param tags current tag list for the provider
     */
    public void onTagsAdded(ArrayList<String> tags) {
    }


    /**
     * Method call when a tag is removed
     * @param tags current tag list for the provider
     */
    public void onTagsRemoved(ArrayList<String> tags) {
    }

    /**
     * Adds the tag once; adding a duplicate does nothing and does not fire onTagsAdded. The
     * callback runs while the tags lock is held and gets a copy of the list, so later changes do
     * not affect what it received.
     */
    public final void addTag(String tag) {
        synchronized (tags) {
            if (!tags.contains(tag)) {
                tags.add(tag);
                onTagsAdded(new ArrayList<String>(tags));
            }
        }
    }

    /**
     * Removing a tag calls onTagsRemoved with a copy of the remaining tags, still under the lock.
     * Removing a tag that is absent fires nothing.
     */
    public final void removeTag(String tag) {
        synchronized (tags) {
            if (tags.contains(tag)) {
                int i = tags.indexOf(tag);
                tags.remove(i);
                onTagsRemoved(new ArrayList<String>(tags));
            }
            tags.remove(tag);
        }
    }

    public C getConfig() {
        return config;
    }

    /**
     * @param kpiEventInterface The eventKpi to evaluate
     */
    public abstract boolean isActiveFor(EQKpiInterface kpiEventInterface);

    /**
     * @param kpiEventInterface The eventKpi to evaluate
     */
    public abstract boolean isInactiveFor(EQKpiInterface kpiEventInterface);

    /**
     * Start the provider.
     */
    public abstract void start();

    /**
     * Stop the provider
     */
    public abstract void stop();

    /**
     * Two providers are equal when they have exactly the same runtime class, whatever their config
     * or state. A subclass never equals its parent.
     */
    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass().equals(getClass());
    }

    /**
     * @return Set of supported events
     */
    public HashSet<EQKpiEvents> getSubscribedEvents() {
        // The default is null, not an empty set, so callers must handle null unless a subclass
        // overrides this.
        return null;
    }

    /**
     * @return the context this provider is running for
     */
    public Context getContext() {
        return context;
    }


    public ProviderService getHandler() {
        return handler;
    }

    /**
     * Process the KPI that possibly comes after a triggering
     */
    public abstract EQKpiInterface processKpi(EQKpiInterface kpiEventInterface);

    /**
     * Get the KPI events supported by the provider
     *
     * @return Array list of supported KPI
     */
    public abstract ArrayList<Class<? extends EQKpiInterface>> getKpiClasses();

    /**
     * Tells if the provider has attached tags
     *
     * @return true if tags are attached to the provider.
     */
    public boolean hasTags() {
        return tags.size() > 0;
    }

    /**
     * Indicate if the provider is enabled by the configuration
     *
     * @return true if enabled, false otherwise
     */
    public boolean isEnabledByConfig() {
        return getConfig().isEnabled();
    }

    /**
     * Indicate if the provider is available according to the given preconditions.
     *
     * @return true if available, false otherwise
     */
    public boolean isAvailable() {
        // Preconditions are checked first, and permissions are checked only when they pass. The
        // default getRequiredPermissions passes null here.
        return checkPreconditions() && permissionChecker.areAllPermissionsGranted(getRequiredPermissions());
    }

    /**
     * Initialize the required permissions to run the provider.
     *
     * Override this method to declare the permissions required by your provider.
     *
     * @return an array containing the permissions
     * or null if the provider has no permission requirement
     */
    public String[] getRequiredPermissions() {
        return null;
    }

    /**
     * Initialize the requirements to run the provider.
     *
     * Override this method to declare the preconditions required by your provider.
     *
     * @return true if all preconditions are met, false otherwise
     */
    public boolean checkPreconditions() {
        return true;
    }

    /**
     * Indicate if the provider is running
     *
     * @return true if running, false otherwise
     */
    public boolean isRunning() {
        return running.get();
    }

    /**
     * Register KPI to be collected.
     *
     * @param baseKpi in need of GPS
     */
    public void startGpsCollection(EQKpiBase baseKpi) {
        EQLog.v(TAG, "collect gps: " + baseKpi);
        // Each call replaces any earlier collector. Results are posted as envelopes flagged
        // isResult=true to the handler's telephony store. Errors are only logged.
        mGpsCollector = new GpsCollector(context, handler, config.getGps(), looper,
                new GpsKpiListener() {

                    @Override
                    public void onKpiReady(EQKpiBase entry) {
                        EQLog.d(TAG, "Gps info collected");
                        Bundle extra = new Bundle();
                        extra.putSerializable("isResult", true);
                        KpiEnvelopeDispatcher.postEnvelope(new KpiEnvelope(entry, extra), handler.getTelephonyStore());
                    }

                    @Override
                    public void onKpiError(EQKpiBase entry, String message) {
                        EQLog.d(TAG, "Gps info failed : " + message);
                    }

                    @Override
                    public void onKpisReady(ArrayList<EQKpiInterface> eqKpiInterfaces) {
                        EQLog.d(TAG, "Gps infos collected");
                        // All envelopes of one batch share this single Bundle.
                        Bundle extra = new Bundle();
                        extra.putSerializable("isResult", true);
                        for (EQKpiInterface eqKpiInterface : eqKpiInterfaces) {
                            KpiEnvelopeDispatcher.postEnvelope(new KpiEnvelope(eqKpiInterface, extra), handler.getTelephonyStore());
                        }

                    }
                });

        mGpsCollector.collectGps(baseKpi);
    }


    /**
     * A null listener throws. With no collector yet, the error goes to the given listener instead
     * of throwing. Otherwise the caller's listener is set on the existing collector before
     * evaluation.
     */
    public void requestGpsCollection(EQKpiBase baseKpi, GpsKpiListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("callback interface must not be null");
        }else if(mGpsCollector == null){
            listener.onKpiError(baseKpi,"Gps Collect was not previously started");
        }else {
            mGpsCollector.setListener(listener);
            mGpsCollector.evaluateBase(baseKpi);
        }

    }

    /**
     * Called when the provider is started.
     */
    public void onStart() {
        /* Empty */
    }

    /**
     * Notify a listener that an event has been observed.
     *
     * @param eventKpiInterface the detected event
     */
    public void dispatchEvent(EQKpiEvents type, EQKpiEventInterface eventKpiInterface, long timeStamp, EQSnapshotKpi snapshotKpi) {
        eventDispatcher.onSnapshot(type, eventKpiInterface, timeStamp, snapshotKpi);
    }

    /**
     * Notify a listener that an event has been observed.
     *
     * @param eventKpiInterface the detected event
     */
    public void dispatchEvent(EQKpiEvents type, EQKpiEventInterface eventKpiInterface, long timeStamp) {
        // Same as the four-argument form, with no snapshot.
        dispatchEvent(type, eventKpiInterface, timeStamp, null);
    }

    /**
     * Creates a new GPS collector without listener and starts collecting for the given KPI.
     * @param baseKpi in need of GPS
     */
    public void collectGpsInfo(EQKpiBase baseKpi) {
        // This also replaces any previous collector, so a later requestGpsCollection acts on this
        // one.
        mGpsCollector = new GpsCollector(context, handler, config.getGps(), looper);
        mGpsCollector.startCollectingGps(baseKpi);
    }

    @Override
    public int compareTo(BaseKpiProvider o) {
        // Sorts by ascending importance. Both values lie in 1..3, so the difference stays in -2..2
        // and cannot overflow; for example, 1 compared to 3 gives -2.
        return getImportance() - o.getImportance();
    }


    /**
     * The first failing check decides the result, in this order: provider availability, then
     * service availability (only when shouldCheckServices), then the server switch in config, then
     * the user's location setting in the report config. Service availability uses the provider's
     * own context; the final device check uses the context argument.
     */
    public EQLocationStatus getLocationStatus(final LimitSettings config, Context context, boolean shouldCheckServices) {

        if (!isAvailable()) {
            return EQLocationStatus.NOT_AVAILABLE;
        }

        if(shouldCheckServices && !ServicesAvailability.areServicesAvailable(this.context)){
            return EQLocationStatus.NOT_AVAILABLE;
        }

        if (! config.isEnabled()) {
            return EQLocationStatus.DISABLE_BY_SERVER;
        }
        if (! settings.getReportConfig().isLocationEnabled()) {
            return EQLocationStatus.DISABLE_BY_USER;
        }
        return LocationStatusChecker.getLocationStatus(context);
    }


    /**
     * Same order as the LimitSettings overload. Here the server and user switches come from the
     * GPS config status: 2 gives DISABLE_BY_SERVER, 3 gives DISABLE_BY_USER, and any other value
     * falls through to the device check.
     */
    public EQLocationStatus getLocationStatus(final GpsConfig config, Context context, boolean shouldCheckServices) {

        if (!isAvailable()) {
            return EQLocationStatus.NOT_AVAILABLE;
        }

        if(shouldCheckServices && !ServicesAvailability.areServicesAvailable(this.context)){
            return EQLocationStatus.NOT_AVAILABLE;
        }

        if (config.getStatus() == 2) {
            return EQLocationStatus.DISABLE_BY_SERVER;
        }
        if (config.getStatus() == 3) {
            return EQLocationStatus.DISABLE_BY_USER;
        }
        return LocationStatusChecker.getLocationStatus(context);
    }
}
