/*
 * Pairs each radio snapshot with the one before it and hands each pair to a callback, either
 * immediately, after a voice observation period, or in a batch when a call is flushed. The
 * constructor takes a first baseline snapshot. Each onSnapshot call then builds a pair from that
 * baseline to the new snapshot and makes the new one the baseline. When a voice period is set, a
 * pair waits on a single-thread timer; a newer snapshot cancels that timer and delivers the
 * waiting pair early. The voiceCallId field, set through updateVoiceCallId and cleared by flush,
 * decides whether a firing timer buffers its pair in pairs or delivers it at once. Buffered pairs
 * stay there until flush delivers and clears them.
 */
package com.v3d.equalcore.internal.provider.handover;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.KpiCollector;
import com.v3d.equalcore.internal.kpi.base.EQSnapshotKpi;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;

import java.util.ArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HandoverMonitor {

    public final SimIdentifier simIdentifier;
    /**
     * Separate from the voiceCallId parameter of onSnapshot. It is read when a timer fires and
     * passed as the call id with deliveries.
     */
    public Long voiceCallId;
    public ScheduledExecutorService executor;
    public Future callTimer;
    public EQSnapshotKpi kpi;
    /**
     * Pairs collected while a call is in progress. They are only emptied by flush.
     */
    public ArrayList<SnapshotPair> pairs = new ArrayList<>();
    public final Long voicePeriod;
    public final HandoverCallback callback;
    public final ProviderService provider;
    /**
     * The pair whose timer is still pending. It is delivered early if a newer snapshot cancels
     * that timer, and set back to null when the timer fires.
     */
    public SnapshotPair lastPair;

    /* ------------------------------------------------------------------------------------------ */
    public interface HandoverCallback {

        void deliver(SnapshotPair pair, Long callId);
    }

    public HandoverMonitor(final SimIdentifier simId, ProviderService provider, HandoverCallback callback, Long voicePeriod) {
        this.simIdentifier = simId;
        this.provider = provider;
        this.callback = callback;
        this.voicePeriod = voicePeriod;
        // The baseline snapshot, so that the first onSnapshot call already has a "first" side for
        // its pair.
        this.kpi = KpiCollector.getInstance().fillSnapshot(new EQSnapshotKpi(), provider);
        // One worker thread, so timer tasks never run concurrently with each other. A rejected
        // task is put into the queue with a blocking put instead of raising an exception, and an
        // interrupt during that put drops the task.
        executor = new ScheduledThreadPoolExecutor(1, new RejectedExecutionHandler() {

			@Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                try {
                    executor.getQueue().put(r);
                } catch (InterruptedException e) {}
            }
        });
    }

    /* ------------------------------------------------------------------------------------------ */

    public void onSnapshot(EQSnapshotKpi k, Long voiceCallId) {

        EQLog.v("V3D-EQ-ISHO-SLM", "[" + simIdentifier.getSlotIndex() + "] Received values with = " + k.getRadioInfo());
        // The pair spans from the previous baseline to k. For example, baseline A plus new
        // snapshot B gives the pair (A, B).
        final SnapshotPair pair = createPair(kpi, k);
        if (voiceCallId == null) {
            if(voicePeriod != null && voicePeriod > 0) {
                // Example with voicePeriod 5000: snapshot B at t=0 schedules (A,B) for t=5000.
                // Snapshot C at t=2000 cancels that timer, delivers (A,B) at once and schedules
                // (B,C) for t=7000.
                cancelRunningTask(callTimer, k, lastPair);
                lastPair = pair;
                scheduleCallEnd(voicePeriod, pair);
            } else {
                EQLog.w("V3D-EQ-ISHO-SLM", "[%s] No Voice observation period found");
                // With no positive period there is no timer, so the pair goes straight to the
                // callback.
                callback.deliver(new SnapshotPair(kpi, k), this.voiceCallId);
            }
        } else {
            // A call id was passed, so the pair is buffered without any timer. It is only
            // delivered by flush.
            addPair(pair, pairs);
            lastPair = pair;
        }
        // The new snapshot becomes the baseline for the next pair.
        kpi = k;
    }

    private SnapshotPair createPair(EQSnapshotKpi kpi, EQSnapshotKpi k) {
        return new SnapshotPair(kpi, k);
    }

    private void addPair(SnapshotPair pair, ArrayList<SnapshotPair> pairs) {
        pairs.add(pair);
    }

    public void cancelRunningTask(Future callTimer, EQSnapshotKpi k, SnapshotPair lastPair) {
        EQLog.w("V3D-EQ-ISHO-SLM", "[" +
                simIdentifier.getSlotIndex() + "] Found running task? " + (this.callTimer != null && !this.callTimer.isDone()));
        // Only a timer that has not finished is cancelled. A finished timer has already delivered
        // or buffered its own pair, so nothing is re-sent.
        if (callTimer != null && !callTimer.isDone()) {
            callTimer.cancel(true);
            if (lastPair != null) {
                callback.deliver(lastPair, voiceCallId);
            }
        }
    }

    public void scheduleCallEnd(Long voicePeriod, final SnapshotPair pair) {
        callTimer = executor.schedule(new Runnable() {

            @Override
            public void run() {
                EQLog.w("V3D-EQ-ISHO-SLM", "[" +
                        getSimIdentifier(HandoverMonitor.this).getSlotIndex() + "] Voice observation period time's up, callId = " + getVoiceCallId(HandoverMonitor.this));
                // The field is read when the timer fires, not when it was scheduled. A call that
                // started during the period therefore gets the pair buffered.
                if (getVoiceCallId(HandoverMonitor.this) != null) {
                    getPairs(HandoverMonitor.this).add(pair);
                } else {
                    getCallback(HandoverMonitor.this).deliver(pair, null);
                }
                setLastPair(HandoverMonitor.this, null);
            }
        }, voicePeriod.longValue(), TimeUnit.MILLISECONDS);
    }

    public void flush(int simSlotIndex) {
        EQLog.w("V3D-EQ-ISHO-SLM", "[" + simIdentifier.getSlotIndex() + "] flushWithSimSlotIndex : " +
                simSlotIndex + ", monitored slot index : " + simIdentifier.getSlotIndex());
        // A flush for another SIM slot still delivers this monitor's pairs, but with a null call
        // id.
        if (simSlotIndex != simIdentifier.getSlotIndex()) voiceCallId = null;
        for (SnapshotPair pair : pairs) {
            if (pair != null) {
                callback.deliver(pair, voiceCallId);
            }
        }
        // The call id and buffer are reset after delivery, so the next snapshots start with no
        // call.
        voiceCallId = null;
        pairs.clear();
    }

    public void updateVoiceCallId(Long callId) {
        EQLog.w("V3D-EQ-ISHO-SLM", "[" + simIdentifier.getSlotIndex() + "] updateVoiceCallId : " + callId);
        this.voiceCallId = callId;
    }

    /* ------------------------------------------------------------------------------------------ */
    public static SimIdentifier getSimIdentifier(HandoverMonitor monitor) {
        return monitor.simIdentifier;
    }

    public static Long getVoiceCallId(HandoverMonitor monitor) {
        return monitor.voiceCallId;
    }

    public static ArrayList getPairs(HandoverMonitor monitor) {
        return monitor.pairs;
    }

    public static HandoverCallback getCallback(HandoverMonitor monitor) {
        return monitor.callback;
    }

    public static SnapshotPair setLastPair(HandoverMonitor monitor, SnapshotPair pair) {
        monitor.lastPair = pair;
        return pair;
    }
}
