/*
 * Turns a list of configured field names into AnonymousFilter values and pairs them with a master
 * anonymous flag. The constructor maps each recognised name through a string switch, and logs and
 * skips any other name. getAnonymousFilters hands out a copy of the result, and shouldBeAnonymous
 * reads that copy when checking the filters it is given.
 */
package com.v3d.android.library.core.anonymous;

import com.v3d.android.library.logger.EQLog;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Check if this product is configured to hide the given KPIs.
 */
public final class KpiAnonymousFilter {

    public static final String TAG = "KpiAnonymousFilter";
    /**
     * Master switch: when false, shouldBeAnonymous returns false without looking at the filters it
     * is given.
     */
    public final boolean anonymous;
    /**
     * Filled only by the constructor, in the order of the input names; a name given twice adds the
     * same enum value twice, because nothing here removes duplicates.
     */
    public final List<AnonymousFilter> _anonymousFilters;
    /**
     * Recognised configuration names; the string switch matches them with equals, so case and
     * spacing must match exactly.
     */
    public static final String FIELD_IP_PRIVATE = "ip_private";
    public static final String FIELD_IP_PUBLIC = "ip_public";
    public static final String FIELD_MSISDN = "msisdn";
    public static final String FIELD_PHONE_NUMBER = "phone_number";
    public static final String FIELD_UID = "uid";
    public static final String FIELD_IMEI = "imei";
    public static final String FIELD_IMSI = "imsi";
    public static final String FIELD_SSID = "ssid";
    public static final String FIELD_BSSID = "bssid";
    public static final String FIELD_WIFI_DEVICE_MAC_ADDRESS = "wifi_device_mac_address";
    public static final String FIELD_SHORT_CODE = "short_code";

    public static final Companion Companion = new Companion(null);

    /**
     * A null filters list fails the Kotlin null check, which throws before the throw null is
     * reached; an empty list leaves no filters.
     */
    public KpiAnonymousFilter(boolean anonymous, List<String> filters) {
        if (filters == null) {
            Intrinsics.checkNotNullParameter(null, "filters");
            throw null;
        }
        this.anonymous = anonymous;
        _anonymousFilters = new ArrayList();
        // A null element in the list would make the string switch throw a NullPointerException,
        // since switching on a String calls its hashCode.
        for (String filter : filters) {
            switch (filter) {
                case FIELD_SSID:
                    _anonymousFilters.add(AnonymousFilter.SSID);
                    break;
                case FIELD_BSSID:
                    _anonymousFilters.add(AnonymousFilter.BSSID);
                    break;
                case FIELD_WIFI_DEVICE_MAC_ADDRESS:
                    _anonymousFilters.add(AnonymousFilter.WIFI_DEVICE_MAC_ADDRESS);
                    break;
                case FIELD_IP_PUBLIC:
                    _anonymousFilters.add(AnonymousFilter.IP_PUBLIC);
                    break;
                case FIELD_IP_PRIVATE:
                    _anonymousFilters.add(AnonymousFilter.IP_PRIVATE);
                    break;
                case FIELD_PHONE_NUMBER:
                    _anonymousFilters.add(AnonymousFilter.PHONE_NUMBER);
                    break;
                case FIELD_SHORT_CODE:
                    _anonymousFilters.add(AnonymousFilter.SHORT_CODE);
                    break;
                case FIELD_IMSI:
                    _anonymousFilters.add(AnonymousFilter.IMSI);
                    break;
                case FIELD_MSISDN:
                    _anonymousFilters.add(AnonymousFilter.MSISDN);
                    break;
                case FIELD_IMEI:
                    _anonymousFilters.add(AnonymousFilter.IMEI);
                    break;
                case FIELD_UID:
                    _anonymousFilters.add(AnonymousFilter.UID);
                    break;
                // Any name not listed above, such as "SSID" in upper case or "ssid " with a
                // trailing space, is only logged at debug level and adds no filter.
                default:
                    EQLog.d(TAG, filter + " is not a anonymous filter");
                    break;
            }
        }
    }

    /**
     * Returns a new list copied from the internal one, so changing the returned list does not
     * change this object's filters.
     */
    public final List<AnonymousFilter> getAnonymousFilters() {
        return CollectionsKt.toList(_anonymousFilters);
    }

    /**
     * A null varargs array fails the Kotlin null check; each call to getAnonymousFilters inside
     * the loop makes a fresh copy.
     */
    public final boolean shouldBeAnonymous(AnonymousFilter... filters) {
        if (filters == null) {
            Intrinsics.checkNotNullParameter(null, "filters");
            throw null;
        }
        if (anonymous) {
            for (AnonymousFilter filter : filters) {
                if (CollectionsKt.contains(getAnonymousFilters(), filter)) {
                    return false;
                }
            }
        }
        return anonymous;
    }

    /**
     * Has no members; the marker constructor only delegates to the no-argument one.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

}
