/*
 * Queries data usage for an alert from a local VolumeUsageQuery store, opened with
 * "AlertAppsVolume", rather than from a bound service. The one public method forwards the alert
 * and a start date through the inherited callWithRetry and returns whatever that produces.
 */
package com.v3d.equalcore.inpc.client.endpoint;

import android.content.Context;

import com.v3d.equalcore.connection.manager.NoOpTracker;
import com.v3d.equalcore.connection.manager.Tracker;
import com.v3d.equalcore.service.binding.RetryingCaller;
import com.v3d.equalcore.external.manager.alerting.alert.EQAlert;
import com.v3d.equalcore.external.manager.alerting.data.EQVolumeResultAlerting;
import com.v3d.equalcore.internal.alerting.cube.volume.VolumeUsageQuery;
import com.v3d.equalcore.internal.alerting.engine.alert.BaseAlert;

import java.util.Date;
import java.util.concurrent.Callable;

/**
 * Client that represents all callers to Alert volumes service
 */
public class VolumeAlertingClient extends RetryingCaller{

    public final VolumeUsageQuery volumeStore;

    public VolumeAlertingClient(Context context, NoOpTracker trackerRef, Tracker eqTracker) {
        super(context, trackerRef, eqTracker);
        // One store is created per client from the context handed to the base class, and the field
        // is final so it cannot be swapped later.
        volumeStore = new VolumeUsageQuery(context, "AlertAppsVolume");
    }


    public EQVolumeResultAlerting getDataUsagePerTypes(final EQAlert alert, final Date startDate) {
        return callWithRetry("ALERTING_VOICE_MANAGER", "VOLUME_RESULTS", new Callable<EQVolumeResultAlerting>() {
            @Override
            public EQVolumeResultAlerting call() {
                // Casting to BaseAlert throws ClassCastException inside call() for any other
                // EQAlert implementation. startDate is forwarded unchanged as the lower bound
                // handed to getDataUsage.
                return volumeStore.getDataUsage((BaseAlert) alert, startDate);
            }
        });
    }

}
