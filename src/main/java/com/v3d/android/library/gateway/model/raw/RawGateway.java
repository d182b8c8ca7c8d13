/*
 * Holds, in final fields, one gateway snapshot: information, status, connected devices, a
 * timestamp, and the API calls that failed while it was collected. Its Builder gathers these parts
 * in any order and refuses to build without information. Lists and maps are stored as given.
 */
package com.v3d.android.library.gateway.model.raw;

import com.v3d.android.library.gateway.model.abstracts.GatewayAPI;

import java.util.List;
import java.util.Map;

public class RawGateway {

    public final RawGatewayInformation information;
    public final RawGatewayStatus status;
    public final List<RawGatewayDevice> devices;
    public final long timestamp;
    /**
     * Maps each failed API description to the exception reported for it. It is null when the
     * builder never set it.
     */
    public final Map<GatewayAPI, Exception> failedAPICalls;

    public RawGateway(RawGatewayInformation information, RawGatewayStatus status, List<RawGatewayDevice> devices, long timestamp, Map<GatewayAPI, Exception> failedAPICalls) {
        this.information = information;
        this.status = status;
        this.devices = devices;
        this.timestamp = timestamp;
        this.failedAPICalls = failedAPICalls;
    }

    public RawGatewayInformation getInformation() {
        return information;
    }

    public RawGatewayStatus getStatus() {
        return status;
    }

    public List<RawGatewayDevice> getDevices() {
        return devices;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Map<GatewayAPI, Exception> getFailedAPICalls() {
        return failedAPICalls;
    }

    @Override
    public String toString() {
        return "RawGateway{" +
                "mInformation=" + information +
                ", mStatus=" + status +
                ", mDevices=" + devices +
                ", mTimestamp=" + timestamp +
                ", mFailedAPICalls=" + failedAPICalls +
                '}';
    }

    /**
     * Fields start as null, or 0 for the timestamp, and can be set in any order. Only build()
     * checks them.
     */
    public final static class Builder {
        public RawGatewayInformation information;
        public RawGatewayStatus status;
        public List<RawGatewayDevice> devices;
        public long timestamp;
        public Map<GatewayAPI, Exception> failedAPICalls;

        public Builder setInformation(RawGatewayInformation information) {
            this.information = information;
            return this;
        }

        public Builder setStatus(RawGatewayStatus status) {
            this.status = status;
            return this;
        }

        public Builder setDevices(List<RawGatewayDevice> devices) {
            this.devices = devices;
            return this;
        }

        public Builder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder setFailedAPICalls(Map<GatewayAPI, Exception> failedAPICalls) {
            this.failedAPICalls = failedAPICalls;
            return this;
        }

        /**
         * Information is the one required part. Without it, build returns null rather than a
         * gateway, so callers must check the result. Status, devices and failures may still be
         * null, and an unset timestamp is 0.
         */
        public RawGateway build() {
            if (information != null) {
                return new RawGateway(information, status, devices, timestamp, failedAPICalls);
            }
            return null;
        }
    }
}
