/*
 * Runs a measurement by starting a self-rescheduling chain of raw-data ticks on a thread pool and,
 * when logs are enabled, a sampler that repeats about once a second on its own thread. It also
 * listens for Wi-Fi scans if configured. It serves as the ticks' listener: it forwards each sample
 * outward unless forwarding is disabled, and it always buffers the sample. The sampler drains that
 * buffer into a summary and stores a collected snapshot. Calling stop shuts both executors for
 * good and returns the snapshots, so start is meant to be called before stop.
 */
package com.v3d.equalcore.internal.scenario.j.h.mscore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.v3d.android.library.gateway.model.GatewayDataFetcherConfiguration;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.kpi.rawdata.MScoreRawData;
import com.v3d.equalcore.internal.scenario.shooter.ShooterConfig;
import com.v3d.equalcore.internal.scenario.shooter.ShooterSocketController;
import com.v3d.equalcore.internal.scenario.kpi.collector.KpiCollector;
import com.v3d.equalcore.internal.scenario.kpi.collector.ResultSample;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class MScoreScheduler implements MScoreListener {

    public final Context context;
    public final MScoreListener listener;
    public final ShooterSocketController counter;
    public final KpiCollector logCollector;
    public final ShooterConfig config;
    public final ScheduledExecutorService rawDataScheduler;
    /**
     * Snapshots added by the sampler; stop returns a copy of them.
     */
    public final List<ResultSample> results = new ArrayList<>();
    public final Set<Integer> cellIds;
    public final List<GatewayDataFetcherConfiguration> fetcherConfigs;
    public final boolean collectAll;
    public final ScheduledExecutorService sampleScheduler;
    /**
     * Samples buffered between sampler runs, guarded by the list's own monitor.
     */
    public final List<MScoreRawData> rawData = new ArrayList<>();
    /**
     * One-way flag set by disableForwarding; it suppresses only the forwarding of samples, not
     * limit notices or buffering.
     */
    public final AtomicBoolean stopped = new AtomicBoolean(false);

    public MScoreScheduler(Context context, MScoreListener listener, ShooterSocketController counter, KpiCollector logCollector, ShooterConfig config, Set<Integer> cellIds, List<GatewayDataFetcherConfiguration> fetcherConfigs, final boolean collectAll) {
        this.context = context;
        this.listener = listener;
        this.counter = counter;
        // Rejected tasks are pushed back onto the executor queue instead of being dropped
        this.rawDataScheduler = new ScheduledThreadPoolExecutor(20, new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                EQLog.d("MSCORE", "Thread Execution rejected, try to queue the runnable...");
                try {
                    executor.getQueue().put(r);
                } catch (InterruptedException e) {
                    // If the put is interrupted, the task is only logged and is never run.
                    EQLog.v("MSCORE", "Failed to queue runnable from executor");
                }
            }
        });

        // A single thread runs the sampler, so snapshots are collected one at a time.
        this.sampleScheduler = Executors.newSingleThreadScheduledExecutor();
        this.logCollector = logCollector;
        this.config = config;
        this.cellIds = cellIds;
        this.fetcherConfigs = fetcherConfigs;
        this.collectAll = collectAll;
    }

    public final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;

            // A scan is marked only when the boolean extra resultsUpdated is true; an intent
            // without that extra counts as false.
            boolean receivedAction = intent.getBooleanExtra("resultsUpdated", false);

            if (receivedAction) {
                EQLog.v("MSCORE", "WiFi Scan detected during the test!");
                wifiScanDetected = true;
            }
        }
    };

    /**
     * Never reset, so once a scan is seen, every later snapshot is flagged with it.
     */
    public boolean wifiScanDetected = false;

    private void registerScanReceiver() {
        IntentFilter scanFilter = new IntentFilter("android.net.wifi.SCAN_RESULTS");
        scanFilter.addAction("resultsUpdated");
        try {
            // Registration failures are swallowed, which leaves scans undetected for this run.
            context.registerReceiver(scanReceiver, scanFilter);
        } catch (Exception ignored) { }
    }

    private void unregisterScanReceiver() {
        try {
            // Exceptions, such as the one raised for a receiver that was never registered, are
            // swallowed.
            context.unregisterReceiver(scanReceiver);
        } catch (Exception ignored) { }
    }

    @Override
    public void onLimitReached() {
        // Limit notices go out even after forwarding is disabled.
        listener.onLimitReached();
    }

    /**
     * Ticks begin 100 ms after start and sampling begins 1000 ms after; neither is scheduled if
     * stop has already shut its executor down.
     */
    public void start() {
        synchronized (rawDataScheduler) {
            if (!rawDataScheduler.isShutdown()) {
                rawDataScheduler.schedule(new MScoreRawDataTask(this, counter, logCollector, rawDataScheduler, config), 100L, TimeUnit.MILLISECONDS);
            }
        }

        if (config.isWifiScanEnabled()) {
            registerScanReceiver();
        }

        synchronized (sampleScheduler) {
            if (config.isLogsEnabled() && !sampleScheduler.isShutdown()) {
                // Collects a log snapshot about once per second, rescheduling itself until shutdown
                sampleScheduler.schedule(new Runnable() {
                    @Override
                    public void run() {
                        long startTime = SystemClock.elapsedRealtime();
                        KpiCollector.MScoreSummary msummary;

                        synchronized (rawData) {
                            // Aggregating and clearing under the lock that onSample uses puts each
                            // sample into exactly one summary.
                            msummary = KpiCollector.MScoreSummary.aggregate(rawData);
                            rawData.clear();
                        }

                        // A null summary adds no result for this period.
                        if (msummary != null) {
                            results.add(logCollector.collectSnapshot(msummary.getTimestamp(), msummary.getActivityScore(), msummary.getTotalActivityTime(), collectAll, cellIds, fetcherConfigs, wifiScanDetected));
                        }
                        long samplingDuration = (SystemClock.elapsedRealtime() - startTime);
                        // The delay keeps runs near one second apart: a 250 ms collection waits
                        // 750 ms, while one over 1000 ms waits 0.
                        long delay = Math.max(0, 1000 - samplingDuration);
                        EQLog.v("MSCORE", "Took " + samplingDuration + " ms to collect logs for da_sample. Next delay: " + delay + " ms.");
                        synchronized (sampleScheduler) {
                            if (!sampleScheduler.isShutdown()) {
                                sampleScheduler.schedule(this, delay, TimeUnit.MILLISECONDS);
                            }
                        }
                    }
                }, 1000, TimeUnit.MILLISECONDS);
            }
        }
    }

    /**
     * Each shutdown runs under the lock that rescheduling uses, so no tick or sample run can be
     * queued afterwards; pending runs are dropped and running ones are interrupted.
     */
    public ArrayList<ResultSample> stop() {
        synchronized (rawDataScheduler) {
            rawDataScheduler.shutdownNow();
        }
        synchronized (sampleScheduler) {
            sampleScheduler.shutdownNow();
        }

        // Unregistering uses the same config check as registering in start.
        if (config.isWifiScanEnabled()) {
            unregisterScanReceiver();
        }

        // Returns a copy, so the caller's list is independent of later changes to results.
        return new ArrayList<>(results);
    }

    public void disableForwarding() {
        // Repeated calls do nothing, and nothing sets the flag back, so forwarding cannot be
        // turned on again.
        stopped.compareAndSet(false, true);
    }

    @Override
    public synchronized void onSample(int percentage, int dscp, MScoreRawData sample) {
        // Samples are buffered even after forwarding stops, so log summaries keep covering them.
        if (!stopped.get()) listener.onSample(percentage, dscp, sample);
        synchronized (rawData) {
            rawData.add(sample);
        }
    }
}
