package com.v3d.android.library.core.anonymous;

/**
 * Exposes the list of possible value this library can hide.
 */
public enum AnonymousFilter { BSSID, SSID, IP_PUBLIC, IP_PRIVATE, PHONE_NUMBER, SHORT_CODE, IMSI, MSISDN, UID, IMEI, WIFI_DEVICE_MAC_ADDRESS }
