package com.v3d.equalcore.internal.utils.ip;

import com.v3d.equalcore.internal.kpi.enums.EQIpProtocol;
import com.v3d.equalcore.internal.provider.events.EQKpiEventInterface;

/**
 * Public IP address of the device, its protocol and the Internet service provider, as the IP service reports them.
 * It is also an event (EventStore&lt;IpModel&gt; in WifiKpiProvider): its date is the creation time.
 */
public class IpModel implements EQKpiEventInterface {

    private static final long serialVersionUID = 1L;

    public final String publicIpAddress;
    public final EQIpProtocol publicProtocolIpAddress;
    public final String internetServiceProvider;

    public IpModel(String publicIpAddress, EQIpProtocol publicProtocolIpAddress, String internetServiceProvider) {
        this.publicIpAddress = publicIpAddress;
        this.publicProtocolIpAddress = publicProtocolIpAddress;
        this.internetServiceProvider = internetServiceProvider;
        this.date = System.currentTimeMillis();
    }

    /** Creation time, in ms. */
    public final long date;

    @Override
    public int getIntValue() {
        return publicProtocolIpAddress != null ? publicProtocolIpAddress.ordinal() : -1;
    }

    @Override
    public String formatString() {
        return publicIpAddress + ";" + publicProtocolIpAddress + ";" + internetServiceProvider;
    }

    @Override
    public long getDate() {
        return date;
    }

    public String getPublicIpAddress() {
        return publicIpAddress;
    }

    public EQIpProtocol getPublicProtocolIpAddress() {
        return publicProtocolIpAddress;
    }

    public String getInternetServiceProvider() {
        return internetServiceProvider;
    }

    @Override
    public String toString() {
        return "IpModel{" + publicIpAddress + ", " + publicProtocolIpAddress + ", " + internetServiceProvider + '}';
    }
}
