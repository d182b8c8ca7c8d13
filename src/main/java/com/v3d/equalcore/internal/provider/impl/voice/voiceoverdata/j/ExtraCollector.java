/*
 * Runs an ExtraCollectTask at a fixed rate on a dedicated single-thread scheduler and keeps every
 * event it reports, in arrival order. The calls go in this order: construct, startCollect,
 * getEvents at any time, then stopCollect. stopCollect shuts the scheduler down, so the instance
 * cannot be started again.
 */
package com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.j;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.VoiceOverDataResolver;
import com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.VoiceSettingsReader;
import com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.k.VoiceCallEventWrapper;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ExtraCollector implements ExtraCollectListener {


    public final ExtraCollectTask task;
    /**
     * Written from the scheduler thread and read by callers, so every access synchronizes on this
     * list.
     */
    public final ArrayList<VoiceCallEventWrapper> events;
    public final ScheduledExecutorService executor;

    /**
     * Null until startCollect is called.
     */
    public ScheduledFuture future;

    public ExtraCollector(final VoiceOverDataResolver typeSource, final ProviderService wifiProvider, final VoiceSettingsReader voiceSettingsReader) {

        task = new ExtraCollectTask(typeSource, wifiProvider, voiceSettingsReader, this);
        events = new ArrayList<>();
        executor = Executors.newSingleThreadScheduledExecutor();
    }

    public void startCollect(long extraCollectPeriod) {

        EQLog.v("V3D-EQ-VOICE-SLM", "launchExtraCollect()");

        // The first run happens one period after the call, then one every period. For example,
        // 5000 gives runs at 5 s, 10 s, and so on. A period of zero or less throws
        // IllegalArgumentException.
        future = executor.scheduleAtFixedRate(task, extraCollectPeriod, extraCollectPeriod, TimeUnit.MILLISECONDS);
    }

    public void stopCollect() {

        if (future != null) {
            // Passing true interrupts a run already in progress.
            future.cancel(true);
        }
        executor.shutdown();
    }

    @Override
    public void onEventCollected(VoiceCallEventWrapper eventWrapper) {

        synchronized (events) {
            events.add(eventWrapper);
        }
    }

    public ArrayList<VoiceCallEventWrapper> getEvents() {
        synchronized (events) {
            // Returns a copy, so callers can iterate it while the task keeps adding events.
            return new ArrayList<>(events);
        }
    }
}
