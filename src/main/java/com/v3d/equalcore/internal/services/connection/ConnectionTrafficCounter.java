package com.v3d.equalcore.internal.services.connection;

import android.net.TrafficStats;

/**
 * Keep track of all traffic-related information i.e. timestamps, volume etc.
 */
public class ConnectionTrafficCounter  {

    /**
     * Timestamp of the connecting event.
     */
    public long connectingAt;

    /**
     * Timestamp of the connected event.
     */
    public long connectedAt;

    /**
     * Timestamp of the stop event.
     */
    public long stopAt;

    /**
     * Rx at start.
     */
    public long rxBytesAtStart = -1;

    /**
     * Tx at start.
     */
    public long txBytesAtStart = -1;

    /**
     * Rx at stop.
     */
    public long rxBytesAtStop = -1;

    /**
     * Tx at stop.
     */
    public long txBytesAtStop = -1;

    /**
     * Fields persist across sessions, and each mark overwrites only its own fields. Connecting and
     * connected both reset the start and stop baselines. Volume is therefore counted from the
     * later of the two and reads null until markStop sees growth.
     */
    public void markConnecting(long sessionId) {
        this.connectingAt = sessionId;
        // TrafficStats totals cover the whole device since boot, so the volume includes traffic
        // from all apps.
        this.rxBytesAtStart = this.rxBytesAtStop = TrafficStats.getTotalRxBytes();
        this.txBytesAtStart = this.txBytesAtStop = TrafficStats.getTotalTxBytes();
    }

    public void markConnected(long sessionId) {
        this.connectedAt = sessionId;
        this.rxBytesAtStart = this.rxBytesAtStop = TrafficStats.getTotalRxBytes();
        this.txBytesAtStart = this.txBytesAtStop = TrafficStats.getTotalTxBytes();
    }

    public void markStop(long sessionId) {
        this.stopAt = sessionId;
        this.rxBytesAtStop = TrafficStats.getTotalRxBytes();
        this.txBytesAtStop = TrafficStats.getTotalTxBytes();
    }

    /**
     * @return received bytes between start and stop, or null if none
     */
    public Long getVolumeDownloaded() {
        // Null rather than 0 when the count did not grow. For example, start 1000 and stop 1500
        // give 500, while stop 1000 gives null.
        return rxBytesAtStop > rxBytesAtStart ? rxBytesAtStop - rxBytesAtStart : null;
    }

    /**
     * @return sent bytes between start and stop, or null if none
     */
    public Long getVolumeUploaded() {
        return txBytesAtStop > txBytesAtStart ? txBytesAtStop - txBytesAtStart : null;
    }

    /**
     * @return time from the connecting event to the stop event, or null if not available
     */
    public Long getSessionTime() {
        // Needs a positive stopAt plus a positive connectingAt or connectedAt. The difference is
        // taken from connectingAt, or from connectedAt when only connectedAt qualifies.
        return (stopAt > 0 && connectingAt > 0) || (stopAt > 0 && connectedAt > 0) ? stopAt - (connectingAt > 0 ? connectingAt : connectedAt) : null;
    }

    /**
     * @return timestamp of the stop event
     */
    public long getStopTime() {
        return stopAt;
    }

    /**
     * @return time from the connecting event to the connected event, or null if not available
     */
    public Long getPdpContextActivationTime() {
        return connectingAt > 0 && connectedAt >= connectingAt ? connectedAt - connectingAt : null;
    }
}
