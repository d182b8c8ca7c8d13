package com.v3d.equalcore.internal.provider.impl.locationservice.activity;

import android.content.Context;
import android.os.Looper;

import com.v3d.abstractgls.activity.AbstractActivityServices;
import com.v3d.abstractgls.activity.ActivityDetection;
import com.v3d.android.library.logger.EQLog;
import com.v3d.eps.ServicesAvailability;
import com.v3d.eps.activity.ActivityServicesExtended;
import com.v3d.equalcore.internal.configuration.model.settings.FlagSettings;
import com.v3d.equalcore.internal.engine.EngineController;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.enums.EQActivityConnectionStatus;
import com.v3d.equalcore.internal.kpi.enums.EQActivityType;
import com.v3d.equalcore.internal.kpi.part.EQActivityKpiPart;
import com.v3d.equalcore.internal.provider.BaseKpiProvider;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.cache.CachedSnapshot;
import com.v3d.equalcore.internal.provider.cache.KpiSnapshotCache;
import com.v3d.equalcore.internal.provider.events.EQGlsActivityChange;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * User activity (still, walking, in vehicle...) from the Play Services activity recognition:
 * raises GLS_ACTIVITY_CHANGE on each detection and fills the activity part with the last one.
 */
public class ActivityKpiProvider extends BaseKpiProvider<FlagSettings> implements AbstractActivityServices.ActivityServicesCallback {

    private static final String TAG = "V3D-EQ-ACTIVITY";

    private final KpiSnapshotCache cache;
    private AbstractActivityServices activityServices;
    private EQActivityKpiPart lastActivity;

    public ActivityKpiProvider(Context context, FlagSettings config, EngineController engine, PermissionContext permissionContext,
                               KpiSnapshotCache cache, ProviderService.ProviderEventListener listener, ProviderService providerService, Looper looper) {
        super(context, config, engine, permissionContext, providerService, looper, listener, 1);
        this.cache = cache;
    }

    @Override
    public HashSet<EQKpiEvents> getSubscribedEvents() {
        HashSet<EQKpiEvents> events = new HashSet<>(1);
        events.add(EQKpiEvents.GLS_ACTIVITY_CHANGE);
        return events;
    }

    @Override
    public ArrayList<Class<? extends EQKpiInterface>> getKpiClasses() {
        ArrayList<Class<? extends EQKpiInterface>> classes = new ArrayList<>(1);
        classes.add(EQActivityKpiPart.class);
        return classes;
    }

    @Override
    public synchronized void start() {
        if (!isEnabledByConfig() || !ServicesAvailability.areServicesAvailable(getContext())) {
            EQLog.i(TAG, "Activity detection disabled or not available");
            return;
        }
        if (activityServices == null) {
            activityServices = new ActivityServicesExtended(getContext(), this);
        }
        try {
            activityServices.requestActivityUpdates();
            running.set(true);
        } catch (RuntimeException e) {
            EQLog.w(TAG, "Activity detection failed: " + e);
        }
    }

    @Override
    public synchronized void stop() {
        if (activityServices != null && running.get()) {
            try {
                activityServices.removeActivityUpdates();
            } catch (RuntimeException e) {
                EQLog.w(TAG, "Activity detection stop failed: " + e);
            }
        }
        running.set(false);
    }

    @Override
    public void onActivityDetected(ActivityDetection detection) {
        if (detection == null) {
            return;
        }
        EQGlsActivityChange event = new EQGlsActivityChange();
        event.mTimeStamp = System.currentTimeMillis();
        EQActivityKpiPart part = event.getActivityKpiPart();
        part.setActivityType(toActivityType(detection.getActivityType()));
        part.setConfidence(detection.getConfidence());
        part.setTimestamp(detection.getTime());
        part.setActivityConnectionStatus(EQActivityConnectionStatus.SUCCESS);
        synchronized (this) {
            lastActivity = part;
        }
        dispatchEvent(EQKpiEvents.GLS_ACTIVITY_CHANGE, event, event.mTimeStamp);
    }

    private static EQActivityType toActivityType(ActivityDetection.ActivityType type) {
        if (type == null) {
            return EQActivityType.UNKNOWN;
        }
        switch (type) {
            case IN_VEHICLE: return EQActivityType.IN_VEHICLE;
            case ON_BICYCLE: return EQActivityType.IN_BICYCLE;
            case ON_FOOT: return EQActivityType.ON_FOOT;
            case STILL: return EQActivityType.STILL;
            case TILTING: return EQActivityType.TILTING;
            case WALKING: return EQActivityType.WALKING;
            case RUNNING: return EQActivityType.RUNNING;
            default: return EQActivityType.UNKNOWN;
        }
    }

    @Override
    public EQKpiInterface processKpi(EQKpiInterface kpi) {
        if (!(kpi instanceof EQActivityKpiPart)) {
            throw new UnsupportedOperationException();
        }
        EQActivityKpiPart part = (EQActivityKpiPart) kpi;
        EQActivityKpiPart last;
        synchronized (this) {
            last = lastActivity;
        }
        if (last == null && cache != null) {
            CachedSnapshot cached = cache.getSnapshot(EQKpiEvents.GLS_ACTIVITY_CHANGE);
            if (cached != null && cached.getEvent() instanceof EQGlsActivityChange) {
                last = ((EQGlsActivityChange) cached.getEvent()).getActivityKpiPart();
            }
        }
        if (last != null) {
            part.setActivityType(last.getActivityType());
            part.setConfidence(last.getConfidence());
            part.setTimestamp(last.getTimestamp());
            part.setActivityConnectionStatus(last.getActivityConnectionStatus());
        } else if (!isEnabledByConfig()) {
            part.setActivityConnectionStatus(EQActivityConnectionStatus.SCENARIO_DISABLED);
        } else if (!ServicesAvailability.areServicesAvailable(getContext())) {
            part.setActivityConnectionStatus(EQActivityConnectionStatus.NOT_AVAILABLE);
        }
        return part;
    }

    @Override
    public boolean isActiveFor(EQKpiInterface kpi) {
        return false;
    }

    @Override
    public boolean isInactiveFor(EQKpiInterface kpi) {
        return false;
    }
}
