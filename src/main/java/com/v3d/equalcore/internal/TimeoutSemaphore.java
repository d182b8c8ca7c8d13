package com.v3d.equalcore.internal;

/**
 * Single permit shared by the job service and the alarm receiver. A permit not released within
 * the timeout expires, so a lost release never blocks the scheduler for good.
 */
public class TimeoutSemaphore {

    private static final TimeoutSemaphore DEFAULT = new TimeoutSemaphore(10 * 60 * 1000L);

    private final long timeoutMillis;
    private long acquiredAt = -1;

    public TimeoutSemaphore(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public static TimeoutSemaphore getDefaultInstance() {
        return DEFAULT;
    }

    public synchronized boolean tryAcquire() {
        long now = System.currentTimeMillis();
        if (acquiredAt >= 0 && now - acquiredAt < timeoutMillis) {
            return false;
        }
        acquiredAt = now;
        return true;
    }

    public synchronized void blockingAcquire() throws InterruptedException {
        while (!tryAcquire()) {
            wait(Math.max(1, timeoutMillis - (System.currentTimeMillis() - acquiredAt)));
        }
    }

    public synchronized void release() {
        acquiredAt = -1;
        notifyAll();
    }
}
