/*
 * Orders access points by SSID using case-sensitive String order, placing null entries after
 * non-null ones.
 */
package app.wifi.sort;

import app.wifi.model.WifiAccessPoint;

import java.util.Comparator;

// ssid sort

public class SsidComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        WifiAccessPoint accessPoint1 = (WifiAccessPoint) o1;
        WifiAccessPoint accessPoint2 = (WifiAccessPoint) o2;

        if (accessPoint1 == null) return 1;
        if (accessPoint2 == null) return -1;

        return accessPoint1.ssid.compareTo(accessPoint2.ssid);
    }
}
