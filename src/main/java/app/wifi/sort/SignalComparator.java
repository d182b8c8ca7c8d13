/*
 * Orders access points with null entries last, connected networks before unconnected ones, and
 * then by signal level from strongest to weakest; for example, a level of -50 sorts before -70,
 * and equal levels compare as 0.
 */
package app.wifi.sort;

import app.wifi.model.WifiAccessPoint;

import java.util.Comparator;

// Signal level sort

public class SignalComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        WifiAccessPoint accessPoint1 = (WifiAccessPoint) o1;
        WifiAccessPoint accessPoint2 = (WifiAccessPoint) o2;

        if (accessPoint1 == null) return 1;
        if (accessPoint2 == null) return -1;

        if (accessPoint1.connected && !accessPoint2.connected) return -1;
        if (accessPoint2.connected && !accessPoint1.connected) return 1;

        if (accessPoint1.level > accessPoint2.level) return -1;
        if (accessPoint1.level < accessPoint2.level) return 1;
        return 0;

    }
}
