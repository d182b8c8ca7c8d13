/*
 * Enumerates five Wi-Fi security kinds: NONE, WEP, and PSK and EAP variants.
 */
package com.orange.monreseau.connectivity;

public enum SecurityType {
    NONE,
    WEP,
    WPA_PSK,
    WPA2_PSK,
    WPA_EAP
}
