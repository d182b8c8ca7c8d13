package app.text.quotes;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Reads the device's own IP address from its network interfaces.
 */
public class IpAddressHelper {

    /**
     * First non-loopback address of an interface that is up, IPv4 or IPv6 as asked; "" if none.
     * IPv6 addresses lose their zone suffix and are upper-cased.
     */
    public static String getIpAddress(boolean useIPv4) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    String text = address.getHostAddress();
                    boolean isIPv4 = text.indexOf(':') < 0;
                    if (useIPv4 && isIPv4) {
                        return text;
                    }
                    if (!useIPv4 && !isIPv4) {
                        int zone = text.indexOf('%');
                        return (zone < 0 ? text : text.substring(0, zone)).toUpperCase();
                    }
                }
            }
        } catch (Exception e) {
            // no interface readable
        }
        return "";
    }
}
