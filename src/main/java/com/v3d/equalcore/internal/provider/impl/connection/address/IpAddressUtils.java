/*
 * Turns Java and Android network information into InetAddress values and strings for connection
 * events. protocolOf classifies an address by its runtime class, and toAddressString passes that
 * result to formatAddress so IPv6 scope suffixes are removed. resolveAddress picks a source by
 * connectivity type: either the Wi-Fi manager's integer address, decoded by intToAddress, or a
 * scan of network interfaces by name. getMobileAddress scans interfaces by name prefix instead.
 * Lookups catch their exceptions and return null rather than throwing.
 */
package com.v3d.equalcore.internal.provider.impl.connection.address;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.kpi.enums.EQIpProtocol;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Enumeration;

public class IpAddressUtils {

  /** @return EQIpProtocol of passed IpAddress */
  public static EQIpProtocol protocolOf(InetAddress inetAddress) {
    // A null address, or an InetAddress subclass that is neither IPv4 nor IPv6, yields UNKNOWN
    // rather than an exception.
    if (inetAddress == null) {
      return EQIpProtocol.UNKNOWN;
    }
    if (inetAddress instanceof Inet4Address) {
      return EQIpProtocol.VERSION_4;
    }
    if (inetAddress instanceof Inet6Address) {
      return EQIpProtocol.VERSION_6;
    }
    return EQIpProtocol.UNKNOWN;
  }

  /**
   * Convert Provided {@link InetAddress} to string
   *
   * @param inetAddress address to convert
   * @return converted address to String
   */
  public static String toAddressString(InetAddress inetAddress) {
    return formatAddress(inetAddress, protocolOf(inetAddress));
  }

  /** Converts the address to string, dropping the IPv6 scope suffix (after '%'). */
  public static String formatAddress(
      InetAddress inetAddress, EQIpProtocol protocol) {
    String ipString = (inetAddress != null) ? inetAddress.getHostAddress() : null;
    // The '%' suffix is only stripped when the caller passes VERSION_6, so "fe80::1%wlan0" becomes
    // "fe80::1"; a null address returns null.
    if (ipString != null && protocol == EQIpProtocol.VERSION_6) {
      int interfaceInfoLoc = ipString.indexOf("%");
      if (interfaceInfoLoc >= 0) {
        ipString = ipString.substring(0, interfaceInfoLoc);
      }
    }
    return ipString;
  }

  /**
   * Convert Integer ip address to {@link InetAddress}
   *
   * @param ip address
   * @return converted address to InetAddress
   */
  public static InetAddress intToAddress(int ip) {
    // The int holds the first octet in its lowest-order byte, so 0x0100A8C0 gives bytes C0, A8,
    // 00, 01, which is 192.168.0.1.
    byte[] ipAddress = new byte[4];

    ipAddress[0] = (byte) (ip & 0xff);
    ipAddress[1] = (byte) ((ip >> 8) & 0xff);
    ipAddress[2] = (byte) ((ip >> 16) & 0xff);
    ipAddress[3] = (byte) ((ip >> 24) & 0xff);
    try {
      return InetAddress.getByAddress(ipAddress);
    } catch (UnknownHostException e) {
      return null;
    }
  }

  public static InetAddress resolveAddress(Context context, int type, final String iface) {
    InetAddress address;
    // Wi-Fi ignores iface and asks the Wi-Fi manager; every other type needs an interface name,
    // and a null iface yields null.
    if (type == ConnectivityManager.TYPE_WIFI) {
      address = getWifiAddress(context);
    } else {
      address = getInterfaceAddress(iface);
    }
    return address;
  }

  public static InetAddress getWifiAddress(Context context) {
    InetAddress result = null;
    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

    try {
      WifiInfo wifiInfo = wifiManager.getConnectionInfo();
      if (wifiInfo != null) {
        result = intToAddress(wifiInfo.getIpAddress());
      }
    } catch (SecurityException | ExceptionInInitializerError ignored) {
      EQLog.e("V3D-EQ-PDP-SLM", "" + ignored);
    } catch (Exception e) {
      EQLog.e("V3D-EQ-PDP-SLM", "" + e);
    }
    return result;
  }

  public static InetAddress getInterfaceAddress(final String iface) {
    if (iface == null) {
      return null;
    }
    InetAddress result = null;
    try {
      Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();

      while (interfaces.hasMoreElements()) {
        NetworkInterface intf = interfaces.nextElement();
        EQLog.d(
            "V3D-EQ-PDP-SLM",
            "Interface name: " + intf.getName() + " + displayname: " + intf.getDisplayName());
        // Every non-loopback address on the matching interface overwrites result, so the last one
        // enumerated wins; no matching interface leaves null.
        if (iface.equals(intf.getName())) {
          Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
          while (enumIpAddr.hasMoreElements()) {
            InetAddress inetAddress = enumIpAddr.nextElement();
            if (!inetAddress.isLoopbackAddress()) {
              result = inetAddress;
            }
          }
        }
      }
    } catch (Exception ex) {
      // An exception partway through the scan is logged, and whatever was found so far is
      // returned.
      EQLog.d("V3D-EQ-PDP-SLM", ex, "");
    }
    return result;
  }

  /** @return first correct InetAddress of Mobile Interface */
  public static InetAddress getMobileAddress() {
    try {
      Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
      while (interfaces.hasMoreElements()) {
        NetworkInterface ni = interfaces.nextElement();
        // Only interfaces that are up, not loopback, and named with the prefix ccmni, rmnet or
        // wwan qualify; the first non-loopback address of the first such interface is returned,
        // otherwise null.
        if (!ni.isLoopback()
            && ni.isUp()
            && (ni.getName().startsWith("ccmni")
                || ni.getName().startsWith("rmnet")
                || ni.getName().startsWith("wwan"))) {
          Enumeration<InetAddress> inetAddresses = ni.getInetAddresses();
          while (inetAddresses.hasMoreElements()) {
            InetAddress inetAddress = inetAddresses.nextElement();
            if (!inetAddress.isLoopbackAddress()) {
              return inetAddress;
            }
          }
        }
      }
    } catch (Exception e) {
      return null;
    }

    return null;
  }
}
