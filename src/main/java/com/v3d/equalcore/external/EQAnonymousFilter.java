package com.v3d.equalcore.external;

import java.io.Serializable;

/**
 * Enumerates the data types that can be anonymized
 */
public enum EQAnonymousFilter implements Serializable {
    /**
     * Access point BSSID
     */
    BSSID,

    /**
     * Access point SSID
     */
    SSID,


    /**
     * Public IP of the device
     */
    IP_PUBLIC,

    /**
     * Private IP of the device
     */
    IP_PRIVATE,

    /**
     * Phone number
     */
    PHONE_NUMBER,

    /**
     * Custom short code phone number
     */
    SHORT_CODE,

    /**
     * International mobile Subscriber Identity
     */
    IMSI,

    /**
     * MSISDN of the device
     */
    MSISDN,

    /**
     * Customer UID
     */
    UID,

    /**
     * International Mobile Equipment Identity
     */
    IMEI,

    /**
     * WIFI Mac address
     */
    WIFI_DEVICE_MAC_ADDRESS;

}
