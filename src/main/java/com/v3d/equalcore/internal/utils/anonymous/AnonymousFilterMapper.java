/*
 * Translates between two enum types that share eleven constant names, mapping each constant to the
 * one with the same name in the other type. A known value survives a round trip, for example IMEI
 * going to EQAnonymousFilter.IMEI and back to AnonymousFilter.IMEI.
 */
package com.v3d.equalcore.internal.utils.anonymous;

import com.v3d.android.library.core.anonymous.AnonymousFilter;
import com.v3d.equalcore.external.EQAnonymousFilter;

public class AnonymousFilterMapper {

    /**
     * Switching on a null argument throws NullPointerException before any case runs, so callers
     * must not pass null.
     */
    public static EQAnonymousFilter toEqualFilter(AnonymousFilter anonymousFilter) {
        switch(anonymousFilter) {
            case BSSID:
                return EQAnonymousFilter.BSSID;
            case SSID:
                return EQAnonymousFilter.SSID;
            case IP_PUBLIC:
                return EQAnonymousFilter.IP_PUBLIC;
            case IP_PRIVATE:
                return EQAnonymousFilter.IP_PRIVATE;
            case PHONE_NUMBER:
                return EQAnonymousFilter.PHONE_NUMBER;
            case SHORT_CODE:
                return EQAnonymousFilter.SHORT_CODE;
            case IMSI:
                return EQAnonymousFilter.IMSI;
            case MSISDN:
                return EQAnonymousFilter.MSISDN;
            case UID:
                return EQAnonymousFilter.UID;
            case IMEI:
                return EQAnonymousFilter.IMEI;
            case WIFI_DEVICE_MAC_ADDRESS:
                return EQAnonymousFilter.WIFI_DEVICE_MAC_ADDRESS;
            // Reached only by a constant with no case above. It returns null rather than throwing,
            // so a constant added to one enum without a matching case silently maps to null.
            default:
                return null;
        }
    }

    /**
     * This mirrors toEqualFilter case for case. Any change to one switch needs the same change in
     * the other to keep round trips consistent.
     */
    public static AnonymousFilter toAnonymousFilter(EQAnonymousFilter eqAnonymousFilter) {
        switch(eqAnonymousFilter) {
            case BSSID:
                return AnonymousFilter.BSSID;
            case SSID:
                return AnonymousFilter.SSID;
            case IP_PUBLIC:
                return AnonymousFilter.IP_PUBLIC;
            case IP_PRIVATE:
                return AnonymousFilter.IP_PRIVATE;
            case PHONE_NUMBER:
                return AnonymousFilter.PHONE_NUMBER;
            case SHORT_CODE:
                return AnonymousFilter.SHORT_CODE;
            case IMSI:
                return AnonymousFilter.IMSI;
            case MSISDN:
                return AnonymousFilter.MSISDN;
            case UID:
                return AnonymousFilter.UID;
            case IMEI:
                return AnonymousFilter.IMEI;
            case WIFI_DEVICE_MAC_ADDRESS:
                return AnonymousFilter.WIFI_DEVICE_MAC_ADDRESS;
            // As in the other direction, an unlisted constant maps to null and does not raise an
            // error.
            default:
                return null;
        }
    }
}
