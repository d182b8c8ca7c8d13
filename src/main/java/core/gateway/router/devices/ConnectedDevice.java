package core.gateway.router.devices;

/**
 * One host known to the home gateway.
 */
public class ConnectedDevice {

    /**
     * Link kinds, found by keyword in the lower-cased link name.
     */
    public enum LinkKind {
        ETHERNET("ethernet"), PLC("plc"), WIFI("wifi"), UNKNOWN(null);

        public final String keyword;

        LinkKind(String keyword) {
            this.keyword = keyword;
        }
    }

    public final String hostname;
    public final String ipAddress;
    public final String macAddress;
    public final String linkTypeName;
    public final int active;
    public final WirelessInfo wirelessInfo;

    public ConnectedDevice(String hostname, String ipAddress, String macAddress, String linkTypeName, int active,
                           WirelessInfo wirelessInfo) {
        this.hostname = hostname;
        this.ipAddress = ipAddress;
        this.macAddress = macAddress;
        this.linkTypeName = linkTypeName;
        this.active = active;
        this.wirelessInfo = wirelessInfo;
    }

    @Override
    public String toString() {
        return "ConnectedDevice{hostname=" + hostname + ", ipAddress=" + ipAddress + ", macAddress=" + macAddress
                + ", link=" + linkTypeName + ", active=" + active + ", wireless=" + wirelessInfo + '}';
    }
}
