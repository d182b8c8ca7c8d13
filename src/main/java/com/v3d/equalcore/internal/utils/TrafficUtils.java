package com.v3d.equalcore.internal.utils;

import android.net.TrafficStats;

/**
 * Byte counters of an app uid (0 when the platform does not count them).
 */
public final class TrafficUtils {

    private TrafficUtils() {
    }

    public static long getUidRxBytes(int uid) {
        long bytes = TrafficStats.getUidRxBytes(uid);
        return bytes == TrafficStats.UNSUPPORTED ? 0 : bytes;
    }

    public static long getUidTxBytes(int uid) {
        long bytes = TrafficStats.getUidTxBytes(uid);
        return bytes == TrafficStats.UNSUPPORTED ? 0 : bytes;
    }
}
