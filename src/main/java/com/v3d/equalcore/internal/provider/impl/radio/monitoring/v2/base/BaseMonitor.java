package com.v3d.equalcore.internal.provider.impl.radio.monitoring.v2.base;

/**
 * Keeps the last reading of a radio source and when it was read.
 */
public class BaseMonitor<S> {

    private S value;
    private long time;

    public synchronized void update(S value, long time) {
        this.value = value;
        this.time = time;
    }

    public synchronized S getValue() {
        return value;
    }

    public synchronized long getTime() {
        return time;
    }
}
