/*
 * Describes one device seen by the gateway: its name, link type, IP and MAC addresses, and
 * optional wireless details. All are set once in the constructor and any may be null.
 */
package com.v3d.android.library.gateway.model.raw;

public class RawGatewayDevice {

    public enum LinkType {
        UNKNOWN, ETHERNET, WIFI, PLC
    }

    public final String hostname;
    public final LinkType linkType;
    public final String ipAddress;
    public final String macAddress;
    /**
     * Nothing here ties this to linkType, so wireless details may be present or null for any link
     * type.
     */
    public final RawWirelessInformation wirelessInformation;

    public RawGatewayDevice(String hostname, LinkType linkType, String ipAddress, String macAddress, RawWirelessInformation wirelessInformation) {
        this.hostname = hostname;
        this.linkType = linkType;
        this.ipAddress = ipAddress;
        this.macAddress = macAddress;
        this.wirelessInformation = wirelessInformation;
    }

    public String getHostname() {
        return hostname;
    }

    public LinkType getLinkType() {
        return linkType;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public RawWirelessInformation getWirelessInformation() {
        return wirelessInformation;
    }

    @Override
    public String toString() {
        return "RawGatewayDevice{" +
                "mHostname='" + hostname + '\'' +
                ", mLinkType=" + linkType +
                ", mIpAddress='" + ipAddress + '\'' +
                ", mMacAddress='" + macAddress + '\'' +
                ", mWirelessInformation=" + wirelessInformation +
                '}';
    }
}
