/*
 * Holds a gateway's identity and configuration: serial number, model, firmware, uptime, reboot
 * count, access-line type, DNS servers and IP address. Values are set once, through the
 * constructor or the Builder. Any of them may be null, because neither checks its inputs.
 */
package com.v3d.android.library.gateway.model.raw;

public class RawGatewayInformation {

    public enum RawLineType {
        UNKNOWN, FTTH, XDSL, FTTLA, ADSL, ADSL2, ADSL2PLUS, VDSL, VDSL2
    }

    public final String serialNumber;
    public final String model;
    public final String firmwareVersion;
    /**
     * Boxed Integers, so an unreported uptime or reboot count stays null instead of reading as
     * zero. As an int, uptime is limited to Integer.MAX_VALUE in whatever unit the parser
     * supplies.
     */
    public final Integer uptime;
    public final Integer rebootNumber;
    public final RawLineType lineType;
    public final String primaryDnsServer;
    public final String secondaryDnsServer;
    public final String ipAddress;

    public RawGatewayInformation(String serialNumber, String model, String firmwareVersion, Integer uptime, Integer rebootNumber, RawLineType lineType, String primaryDnsServer, String secondaryDnsServer, String ipAddress) {
        this.serialNumber = serialNumber;
        this.model = model;
        this.firmwareVersion = firmwareVersion;
        this.uptime = uptime;
        this.rebootNumber = rebootNumber;
        this.lineType = lineType;
        this.primaryDnsServer = primaryDnsServer;
        this.secondaryDnsServer = secondaryDnsServer;
        this.ipAddress = ipAddress;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getModel() {
        return model;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public Integer getUptime() {
        return uptime;
    }

    public Integer getRebootNumber() {
        return rebootNumber;
    }

    public RawLineType getLineType() {
        return lineType;
    }

    public String getPrimaryDnsServer() {
        return primaryDnsServer;
    }

    public String getSecondaryDnsServer() {
        return secondaryDnsServer;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    @Override
    public String toString() {
        return "RawGatewayInformation{" +
                "mSerialNumber='" + serialNumber + '\'' +
                ", mModel='" + model + '\'' +
                ", mFirmwareVersion='" + firmwareVersion + '\'' +
                ", mUptime=" + uptime +
                ", mRebootNumber=" + rebootNumber +
                ", mLineType=" + lineType +
                ", mPrimaryDnsServer='" + primaryDnsServer + '\'' +
                ", mSecondaryDnsServer='" + secondaryDnsServer + '\'' +
                ", mIpAddress='" + ipAddress + '\'' +
                '}';
    }

    /**
     * Setters can be called in any order and return the builder for chaining. build passes the
     * current values to a new object each time, so one builder can produce several objects.
     */
    public final static class Builder {
        public String serialNumber;
        public String model;
        public String firmwareVersion;
        public Integer uptime;
        public Integer rebootNumber;
        public RawLineType lineType;
        public String primaryDnsServer;
        public String secondaryDnsServer;
        public String ipAddress;

        public Builder setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
            return this;
        }

        public Builder setModel(String model) {
            this.model = model;
            return this;
        }

        public Builder setFirmwareVersion(String firmwareVersion) {
            this.firmwareVersion = firmwareVersion;
            return this;
        }

        public Builder setUptime(Integer uptime) {
            this.uptime = uptime;
            return this;
        }

        /**
         * Named setNumberReboots, but it fills rebootNumber, which getRebootNumber returns.
         */
        public Builder setNumberReboots(Integer rebootNumber) {
            this.rebootNumber = rebootNumber;
            return this;
        }

        /**
         * Fills lineType. Leaving it unset gives a null line type, not UNKNOWN.
         */
        public Builder setRawLineType(RawLineType lineType) {
            this.lineType = lineType;
            return this;
        }

        public Builder setPrimaryDnsServer(String primaryDnsServer) {
            this.primaryDnsServer = primaryDnsServer;
            return this;
        }

        public Builder setSecondaryDnsServer(String secondaryDnsServer) {
            this.secondaryDnsServer = secondaryDnsServer;
            return this;
        }

        public Builder setIpAddress(String ipAddress) {
            this.ipAddress = ipAddress;
            return this;
        }

        /**
         * Never returns null, unlike RawGateway.Builder. An untouched builder yields an object
         * whose every field is null, and RawGateway.Builder accepts that object as its required
         * information.
         */
        public RawGatewayInformation build() {
            return new RawGatewayInformation(serialNumber, model, firmwareVersion, uptime, rebootNumber, lineType, primaryDnsServer, secondaryDnsServer, ipAddress);
        }
    }
}
