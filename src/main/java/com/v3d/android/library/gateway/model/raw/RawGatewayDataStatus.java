/*
 * Holds traffic counters and line capacity for one data link, each possibly null when not
 * reported, plus a load percentage derived from two of them. The Builder lets a parser set
 * whichever counters it found and then build the object in one step. Fields are final and set only
 * by the constructor.
 */
package com.v3d.android.library.gateway.model.raw;

public class RawGatewayDataStatus {

    /**
     * Boxed Longs, so a counter that was never reported is null rather than a misleading zero.
     */
    public final Long packets;
    public final Long bytes;
    public final Long packetsErrors;
    public final Long packetsDiscards;
    public final Long availableBandwidth;
    public final Long lineSpeed;

    public RawGatewayDataStatus(Long packets, Long bytes, Long packetsErrors, Long packetsDiscards, Long availableBandwidth, Long lineSpeed) {
        this.packets = packets;
        this.bytes = bytes;
        this.packetsErrors = packetsErrors;
        this.packetsDiscards = packetsDiscards;
        this.availableBandwidth = availableBandwidth;
        this.lineSpeed = lineSpeed;
    }

    public Long getPackets() {
        return packets;
    }

    public Long getBytes() {
        return bytes;
    }

    public Long getPacketsErrors() {
        return packetsErrors;
    }

    public Long getPacketsDiscards() {
        return packetsDiscards;
    }

    public Long getAvailableBandwidth() {
        return availableBandwidth;
    }

    public Long getLineSpeed() {
        return lineSpeed;
    }

    /**
     * Returns available bandwidth as a percentage of line speed. It returns null when either value
     * is missing or the line speed is zero or negative, which also avoids dividing by zero.
     * Example: availableBandwidth 25000 and lineSpeed 100000 give 25000 * 100 / 100000 = 25.0.
     * Both values are converted to double before multiplying, so large counters cannot overflow
     * long arithmetic. The result is not capped at 100.
     */
    public Double getLoadInPercent() {
        if (availableBandwidth != null && lineSpeed != null && lineSpeed > 0) {
            return ((double)availableBandwidth * 100 / (double)lineSpeed);
        }
        return null;
    }

    @Override
    public String toString() {
        return "RawGatewayDataStatus{" +
                "mPackets=" + packets +
                ", mBytes=" + bytes +
                ", mPacketsErrors=" + packetsErrors +
                ", mPacketsDiscards=" + packetsDiscards +
                ", mAvailableBandwidth=" + availableBandwidth +
                ", mLineSpeed=" + lineSpeed +
                '}';
    }

    /**
     * Unlike RawGateway.Builder, build never returns null. Fields left unset stay null in the
     * result, and build can be called repeatedly to produce separate objects.
     */
    public static class Builder {
        public Long packets;
        public Long bytes;
        public Long packetsErrors;
        public Long packetsDiscards;
        public Long availableBandwidth;
        public Long lineSpeed;

        public Builder setPackets(Long packets) {
            this.packets = packets;
            return this;
        }

        public Builder setBytes(Long bytes) {
            this.bytes = bytes;
            return this;
        }

        public Builder setPacketsErrors(Long packetsErrors) {
            this.packetsErrors = packetsErrors;
            return this;
        }

        public Builder setPacketsDiscards(Long packetsDiscards) {
            this.packetsDiscards = packetsDiscards;
            return this;
        }

        public Builder setAvailableBandwidth(Long availableBandwidth) {
            this.availableBandwidth = availableBandwidth;
            return this;
        }

        public Builder setLineSpeed(Long lineSpeed) {
            this.lineSpeed = lineSpeed;
            return this;
        }

        public RawGatewayDataStatus build() {
            return new RawGatewayDataStatus(packets, bytes, packetsErrors, packetsDiscards, availableBandwidth, lineSpeed);
        }
    }
}
