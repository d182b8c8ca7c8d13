package com.v3d.equalcore.inpc.client.endpoint;

import android.content.Context;

import com.v3d.equalcore.connection.manager.NoOpTracker;
import com.v3d.equalcore.connection.manager.Tracker;
import com.v3d.equalcore.service.binding.RetryingCaller;
import com.v3d.equalcore.external.manager.alerting.data.EQVoiceGeneralInformationAlerting;
import com.v3d.equalcore.internal.alerting.voice.VoiceAlertDatabase;

import java.util.Date;
import java.util.concurrent.Callable;

/**
 * Client that represents all callers to Voice Alerting service
 */
public class VoiceAlertingClient extends RetryingCaller{

    /**
     * A local store created once per client. The query below reads it directly rather than through
     * a binder.
     */
    public final VoiceAlertDatabase voiceStore;

    public VoiceAlertingClient(Context context, NoOpTracker trackerRef, Tracker eqTracker) {
        super(context, trackerRef, eqTracker);
        // Each alerting client opens its own store, and this one reads the "AlertVoice" table.
        voiceStore = new VoiceAlertDatabase(context, "AlertVoice");
    }

    /**
     * Retrieve the duration information of outgoing calls
     */
    public EQVoiceGeneralInformationAlerting getDurationOutgoingCalls(final Date startDate) {
        return callWithRetry("ALERTING_VOICE_MANAGER", "GET_DURATION_OUTGOING_CALLS", new Callable<EQVoiceGeneralInformationAlerting>() {
            @Override
            public EQVoiceGeneralInformationAlerting call() {
                // startDate is forwarded unchanged, null included. No check on it happens on this
                // side.
                return voiceStore.getVoiceDuration(startDate);
            }
        });
    }
}
