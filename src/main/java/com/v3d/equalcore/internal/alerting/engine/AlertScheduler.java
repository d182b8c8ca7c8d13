package com.v3d.equalcore.internal.alerting.engine;

import com.v3d.equalcore.internal.alerting.engine.callbacks.ResultListener;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Periodically notifies a listener, every 10 seconds, with the time
 * elapsed since the scheduler was started, until it is stopped.
 */
public class AlertScheduler {

    // Executor
    public final ScheduledExecutorService executor;

    // Future
    public ScheduledFuture<?> future;

    // Rule identifier
    public int ruleId;

    // Start time
    public long startTime = -1;

    // Listener for scheduler events
    public final ResultListener listener;

    // Running flag
    public boolean running = false;

    /**
     * Construct the scheduler for monitoring alert events
     *
     * @param ruleId the alert configuration's rule id
     * @param listener a listener instance to be called on events
     */
    public AlertScheduler(final int ruleId, final ResultListener listener) {
        // Each scheduler owns its own single-thread executor, whose thread ends once no task is
        // scheduled and is started again by the next start.
        this.ruleId = ruleId;
        this.listener = listener;

        // Create an executor
        ScheduledThreadPoolExecutor pool = new ScheduledThreadPoolExecutor(1);
        pool.setRemoveOnCancelPolicy(true);
        pool.setKeepAliveTime(10L, TimeUnit.SECONDS);
        pool.allowCoreThreadTimeOut(true);
        executor = pool;
    }

    public int getRuleId() {
        return ruleId;
    }

    /**
     * Starts this alert scheduler.
     * Will result in periodic notifications to the listener.
     */
    public synchronized void start() {

        // Already started
        if (running) {
            // A second start while running is ignored and keeps the first startTime, so elapsed
            // time still counts from the first start.
            return;
        }
        running = true;

        // Save timestamp and schedule the check every 10 secs
        startTime = System.currentTimeMillis();
        // The first callback comes 10 s after start, then one every 10 s, on the executor thread.
        // It passes the milliseconds elapsed since start, e.g. about 20000 on the second call.
        future = executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                listener.onResult(ruleId, System.currentTimeMillis() - startTime);
            }
        }, 10L, 10L, TimeUnit.SECONDS);
    }

    /**
     * Forces a stop of this alert scheduler.
     */
    public synchronized void stop() {

        // Reset observation
        startTime = -1;

        // Final notify listener
        listener.onResult(ruleId, -1);

        // Cancel the periodic task
        if (null != future) {
            // The listener has already been sent -1 on the caller's thread, even if start was
            // never called. cancel(true) may interrupt a callback in progress. The executor is
            // kept, so start can schedule again after stop.
            future.cancel(true);
        }

        // Reset
        running = false;
    }
}
