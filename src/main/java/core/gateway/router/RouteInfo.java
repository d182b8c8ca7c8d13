package core.gateway.router;

import com.v3d.android.library.gateway.model.abstracts.APIData;

/**
 * WAN IP settings of the home gateway: address, line technology code and DNS servers.
 */
public class RouteInfo implements APIData {

    /**
     * Line technologies, matched exactly on the gateway's code.
     */
    public enum LineType {
        ADSL("ADSL"), ADSL2("ADSL2"), ADSL2PLUS("ADSL2+"), FTTH("FTTH"), FTTLA("FTTLA"), VDSL("VDSL"),
        VDSL2("VDSL2"), XDSL("XDSL"), UNKNOWN(null);

        public final String code;

        LineType(String code) {
            this.code = code;
        }
    }

    public final String ipAddress;
    public final String lineType;
    public final String primaryDns;
    public final String secondaryDns;

    public RouteInfo(String ipAddress, String lineType, String primaryDns, String secondaryDns) {
        this.ipAddress = ipAddress;
        this.lineType = lineType;
        this.primaryDns = primaryDns;
        this.secondaryDns = secondaryDns;
    }

    @Override
    public String toString() {
        return "RouteInfo{ipAddress=" + ipAddress + ", lineType=" + lineType + ", primaryDns=" + primaryDns
                + ", secondaryDns=" + secondaryDns + '}';
    }
}
