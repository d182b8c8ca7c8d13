/*
 * Each instance performs one measurement tick: it reads the byte count for the configured
 * direction, computes the rate since the previous tick, and derives a progress percentage from
 * volume and elapsed time. It then builds a service-specific raw sample and reports it to the
 * listener. When the volume or timeout is first exceeded, it notifies the listener of the limit.
 * Every field is final, so state passes to a fresh instance that is scheduled on the same executor
 * about 100 ms later.
 */
package com.v3d.equalcore.internal.scenario.j.h.mscore;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkDetailedGeneration;
import com.v3d.equalcore.internal.kpi.rawdata.MScoreRawData;
import com.v3d.equalcore.internal.kpi.rawdata.ScoringRawData;
import com.v3d.equalcore.internal.kpi.rawdata.ShooterRawData;
import com.v3d.equalcore.internal.scenario.shooter.ShooterConfig;
import com.v3d.equalcore.internal.scenario.shooter.ShooterSocketController;
import com.v3d.equalcore.internal.scenario.kpi.collector.KpiCollector;
import com.v3d.equalcore.internal.utils.NumberFormatUtils;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class MScoreRawDataTask implements Runnable {

    public final MScoreListener listener;
    public final ShooterSocketController counter;
    public final KpiCollector logCollector;
    public final ScheduledExecutorService rawDataScheduler;
    public final ShooterConfig config;
    /**
     * Wall-clock time and byte count read at the end of the previous tick, or at construction for
     * the first instance; this tick's delta is measured from them.
     */
    public final long startTime;
    public final long startBytes;
    /**
     * Bytes and milliseconds accumulated by all earlier ticks; both are zero for the first
     * instance.
     */
    public final long transferredBase;
    public final long timeBase;
    /**
     * Latched once a limit is exceeded and carried to later instances, so onLimitReached fires at
     * most once per chain and later throughput is reported as -1.
     */
    public final boolean limitReached;

    public MScoreRawDataTask(MScoreListener listener, ShooterSocketController counter, KpiCollector logCollector, ScheduledExecutorService rawDataScheduler, ShooterConfig config) {
        // Starts a chain that uses the current time and byte count as its reference and has empty
        // totals.
        this(listener, counter, logCollector, rawDataScheduler, config, System.currentTimeMillis(), counter.getTotalBytes(config.isDirectionIncoming()), 0, 0, false);
    }

    public MScoreRawDataTask(MScoreListener listener, ShooterSocketController counter, KpiCollector logCollector, ScheduledExecutorService rawDataScheduler, ShooterConfig config, long startTime, long startBytes, long transferredBase, long timeBase, boolean limitReached) {
        this.listener = listener;
        this.counter = counter;
        this.logCollector = logCollector;
        this.rawDataScheduler = rawDataScheduler;
        this.config = config;
        this.startTime = startTime;
        this.startBytes = startBytes;
        this.transferredBase = transferredBase;
        this.timeBase = timeBase;
        this.limitReached = limitReached;
    }

    @Override
    public void run() {
        Thread.currentThread().setName("SCHEDULE_MSCORE_RawDataTask_" + System.currentTimeMillis());
        long now = System.currentTimeMillis();
        long totalBytes = counter.getTotalBytes(config.isDirectionIncoming());
        // The deltas cover only the span since the previous tick, so throughput is the recent
        // rate, while transferredBytes and totalTime are running totals.
        long deltaBytes = totalBytes - startBytes;
        long time = now - startTime;
        boolean limitReached = this.limitReached;
        long transferredBytes = transferredBase + deltaBytes;
        long totalTime = timeBase + time;
        double throughput = limitReached ? -1 : NumberFormatUtils.computeBitrateValue(deltaBytes, time);

        StringBuilder debugBuilder = new StringBuilder();
        debugBuilder.append("Total=").append(transferredBytes).append(" & ").append(deltaBytes);
        debugBuilder.append(" bytes in ").append(time).append("ms Th=").append(throughput).append("kbs");
        EQLog.v("MSCORE", debugBuilder.toString());

        // Progress is the larger of the volume fraction and the time fraction, capped at 100. For
        // a volume of 1,000,000 bytes with 250,000 transferred (25) and a timeout of 10,000 ms
        // with 4,000 ms elapsed (40), the result is 40.
        int percentageVolume = (int) (transferredBytes * 100 / config.getVolume());
        int percentageTime = (int) (totalTime * 100 / config.getTimeout());
        int percentage = Math.min(100, Math.max(percentageVolume, percentageTime));

        EQLog.v("MSCORE", "percent volume: " + percentageVolume + " %");
        EQLog.v("MSCORE", "percent time: " + percentageTime + " %");
        EQLog.v("MSCORE", "Compute percent with transferred " + transferredBytes + " bytes and size " + config.getVolume() + " bytes -> " + percentage + "% ");

        MScoreRawData raw = null;
        // Both handled services use the mark 300; any other service leaves raw null and dscp at
        // -1, so no sample is sent, though the limit checks and rescheduling still run.
        int dscp=-1;
        switch (config.getService()) {
            case SHOOTER:
                raw = new ShooterRawData(now, throughput, deltaBytes, time, totalTime, EQNetworkDetailedGeneration.UNKNOWN, null, 0);
                dscp=300;
                break;
            case SCORING:
                raw = new ScoringRawData(now, throughput, deltaBytes, time, totalTime, EQNetworkDetailedGeneration.UNKNOWN, null, 0);
                dscp=300;
                break;
        }

        if (raw != null) {
            listener.onSample(percentage, dscp, raw);
        }

        // Volume is tested first, and the timeout test reads the updated flag, so a tick that
        // exceeds both still notifies only once.
        if (!limitReached && transferredBytes > config.getVolume()) {
            EQLog.i("MSCORE", "Transfer size reached (" + transferredBytes + ")");
            listener.onLimitReached();
            limitReached = true;
        }

        if (!limitReached && totalTime > config.getTimeout()) {
            EQLog.i("MSCORE", "Timeout reached (" + totalTime + ")");
            listener.onLimitReached();
            limitReached = true;
        }

        // Reschedule the next measurement about every 100 ms, carrying the accumulated totals
        synchronized (rawDataScheduler) {
            // MScoreScheduler.stop locks this same executor around shutdownNow, so the shutdown
            // check and the schedule call cannot interleave with stop.
            if (!rawDataScheduler.isShutdown()) {
                long computeTime = System.currentTimeMillis() - now;
                // The tick's own run time is subtracted to keep ticks near 100 ms apart: a 30 ms
                // tick waits 70 ms, while a 120 ms tick waits 0.
                long delay = Math.max(0, 100L - computeTime);
                EQLog.v("MSCORE", "Took " + computeTime + " ms to execute MscoreRawDataTask. Next delay: " + delay + " ms.");
                // The next instance uses now and totalBytes as its reference and takes the
                // cumulative totals as its bases.
                rawDataScheduler.schedule(new MScoreRawDataTask(listener, counter, logCollector, rawDataScheduler, config, now, totalBytes, transferredBytes, totalTime, limitReached),
                        delay,
                        TimeUnit.MILLISECONDS);
            } else {
                EQLog.d("MSCORE", "rawDataScheduler was shutdown when trying to reschedule rawData task");
            }
        }
    }
}
