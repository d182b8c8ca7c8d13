/*
 * Translates an internal permission flag into two forms: the Android permission string that the
 * platform checks, and a one-bit long mask. The Flag enum is the key shared by both methods.
 * getPermissionName reads Build.VERSION.SDK_INT for four flags and can return null.
 * getPermissionMask returns the same bit on every API level. The two methods keep no state and can
 * be called in any order.
 */
package com.v3d.equalcore.internal.enums;

import android.os.Build;

/**
 * Permission Enum
 * Get permission name (String) from each flag
 */
public class Permissions
{
    /**
     * Permission flags
     */
    public enum Flag
    {
        /**
         * NONE has no case in either switch, so it maps to a null name and a zero mask.
         */
        NONE,
        COARSE_LOCATION,
        FINE_LOCATION,
        WAKE_LOCK,
        INTERNET,
        READ_PHONE_STATE,
        ACCESS_WIFI_STATE,
        CHANGE_WIFI_STATE,
        ACCESS_NETWORK_STATE,
        CHANGE_NETWORK_STATE,
        ACTIVITY_RECOGNITION,
        BLUETOOTH,
        RECEIVE_SMS,
        SEND_SMS,
        READ_SMS,
        WRITE_SMS,
        RECEIVE_MMS,
        PROCESS_OUTGOING_CALLS,
        READ_CALL_LOG,
        WRITE_CALL_LOG,
        GET_TASKS,
        CALL_PHONE,
        PACKAGE_USAGE_STATS,
        READ_HISTORY_BOOKMARKS,
        SYSTEM_ALERT_WINDOW,
        REQUEST_INSTALL_PACKAGES,
        ANSWER_PHONE_CALLS,
        BACKGROUND_LOCATION
    }

    /**
     * Get permission string from flag
     *
     * @param p_FlagPermission permission
     * @return String corresponding to the flag
     */
    public static String getPermissionName(Flag p_FlagPermission)
    {
        // Stays null for NONE and for any flag whose permission does not exist on the running API
        // level, so callers must check the result for null before using it.
        String permission = null;

        // Switching on a null flag throws NullPointerException before any case is tried.
        switch (p_FlagPermission)
        {
            case COARSE_LOCATION:
                permission = "android.permission.ACCESS_COARSE_LOCATION";
                break;
            case FINE_LOCATION:
                permission = "android.permission.ACCESS_FINE_LOCATION";
                break;
            case WAKE_LOCK:
                permission = "android.permission.WAKE_LOCK";
                break;
            case INTERNET:
                permission = "android.permission.INTERNET";
                break;
            case READ_PHONE_STATE:
                permission = "android.permission.READ_PHONE_STATE";
                break;
            case ACCESS_WIFI_STATE:
                permission = "android.permission.ACCESS_WIFI_STATE";
                break;
            case CHANGE_WIFI_STATE:
                permission = "android.permission.CHANGE_WIFI_STATE";
                break;
            case ACCESS_NETWORK_STATE:
                permission = "android.permission.ACCESS_NETWORK_STATE";
                break;
            case CHANGE_NETWORK_STATE:
                permission = "android.permission.CHANGE_NETWORK_STATE";
                break;
            case ACTIVITY_RECOGNITION:
                // Example: on API 28 this yields the Play services string, and on API 29 or above
                // the framework string. The returned name therefore depends on the device as well
                // as on the flag.
                if (Build.VERSION.SDK_INT >= 29) {
                    permission = "android.permission.ACTIVITY_RECOGNITION";
                } else {
                    permission = "com.google.android.gms.permission.ACTIVITY_RECOGNITION";
                }
                break;
            case BLUETOOTH:
                permission = "android.permission.BLUETOOTH";
                break;
            case RECEIVE_SMS:
                permission = "android.permission.RECEIVE_SMS";
                break;
            case SEND_SMS:
                permission = "android.permission.SEND_SMS";
                break;
            case READ_SMS:
                permission = "android.permission.READ_SMS";
                break;
            case WRITE_SMS:
                permission = "android.permission.WRITE_SMS";
                break;
            case RECEIVE_MMS:
                permission = "android.permission.RECEIVE_MMS";
                break;
            case PROCESS_OUTGOING_CALLS:
                permission = "android.permission.PROCESS_OUTGOING_CALLS";
                break;
            case READ_CALL_LOG:
                permission = "android.permission.READ_CALL_LOG";
                break;
            case WRITE_CALL_LOG:
                permission = "android.permission.WRITE_CALL_LOG";
                break;
            case GET_TASKS:
                permission = "android.permission.GET_TASKS";
                break;
            case CALL_PHONE:
                permission = "android.permission.CALL_PHONE";
                break;
            case PACKAGE_USAGE_STATS:
                permission = "android.permission.PACKAGE_USAGE_STATS";
                break;
            case READ_HISTORY_BOOKMARKS:
                // Unlike every other name here, this one lies outside the android.permission
                // namespace.
                permission = "com.android.browser.permission.READ_HISTORY_BOOKMARKS";
                break;
            case SYSTEM_ALERT_WINDOW:
                permission = "android.permission.SYSTEM_ALERT_WINDOW";
                break;
            case REQUEST_INSTALL_PACKAGES:
                // Below API 26 this flag yields null rather than a name.
                if (Build.VERSION.SDK_INT >= 26) {
                    permission = "android.permission.REQUEST_INSTALL_PACKAGES";
                } else {
                    permission = null;
                }
                break;
            case ANSWER_PHONE_CALLS:
                // Same API 26 threshold as REQUEST_INSTALL_PACKAGES; older devices get null.
                if (Build.VERSION.SDK_INT >= 26) {
                    permission = "android.permission.ANSWER_PHONE_CALLS";
                } else {
                    permission = null;
                }
                break;
            case BACKGROUND_LOCATION:
                // Below API 29 there is no background-location name, so null is returned. A caller
                // collecting names for a permission request gets a null entry for this flag on
                // those devices.
                if (Build.VERSION.SDK_INT >= 29) {
                    permission = "android.permission.ACCESS_BACKGROUND_LOCATION";
                } else {
                    permission = null;
                }
                break;
        }

        // Each case ends in break, so exactly one assignment runs. A flag added to Flag without a
        // case here silently returns null.
        return permission;
    }

    /**
     * Get permission mask from flag
     *
     * @param p_FlagPermission permission
     * @return long mask
     */
    public static long getPermissionMask(Flag p_FlagPermission)
    {
        // Zero is returned for NONE, so a zero mask means no permission bit. Unlike the name, the
        // mask does not vary with the SDK level.
        long mask = 0;

        // Shift amounts are fixed per case and not taken from ordinal(), so reordering Flag leaves
        // every mask unchanged. Each flag gets a distinct bit, so masks can be OR-ed into one
        // long. Example: COARSE_LOCATION | INTERNET = 1 + 16 = 17, and testing (17 &
        // getPermissionMask(INTERNET)) != 0 is true.
        switch (p_FlagPermission)
        {
            case COARSE_LOCATION:
                mask = 1L << 0;
                break;
            case FINE_LOCATION:
                mask = 1L << 1;
                break;
            case WAKE_LOCK:
                // Positions jump from 1 to 3 here, so bit 2 belongs to no flag.
                mask = 1L << 3;
                break;
            case INTERNET:
                mask = 1L << 4;
                break;
            case READ_PHONE_STATE:
                mask = 1L << 5;
                break;
            case ACCESS_WIFI_STATE:
                mask = 1L << 6;
                break;
            case CHANGE_WIFI_STATE:
                mask = 1L << 7;
                break;
            case ACCESS_NETWORK_STATE:
                mask = 1L << 8;
                break;
            case CHANGE_NETWORK_STATE:
                mask = 1L << 9;
                break;
            case ACTIVITY_RECOGNITION:
                // ACTIVITY_RECOGNITION keeps bit 10 whichever of its two permission strings
                // getPermissionName picks for the device.
                mask = 1L << 10;
                break;
            case BLUETOOTH:
                mask = 1L << 11;
                break;
            case RECEIVE_SMS:
                mask = 1L << 12;
                break;
            case SEND_SMS:
                mask = 1L << 13;
                break;
            case READ_SMS:
                mask = 1L << 14;
                break;
            case WRITE_SMS:
                mask = 1L << 15;
                break;
            case RECEIVE_MMS:
                mask = 1L << 16;
                break;
            case PROCESS_OUTGOING_CALLS:
                mask = 1L << 17;
                break;
            case READ_CALL_LOG:
                mask = 1L << 18;
                break;
            case WRITE_CALL_LOG:
                mask = 1L << 19;
                break;
            case GET_TASKS:
                mask = 1L << 20;
                break;
            case CALL_PHONE:
                mask = 1L << 21;
                break;
            case PACKAGE_USAGE_STATS:
                mask = 1L << 22;
                break;
            case READ_HISTORY_BOOKMARKS:
                mask = 1L << 23;
                break;
            case SYSTEM_ALERT_WINDOW:
                mask = 1L << 24;
                break;
            case REQUEST_INSTALL_PACKAGES:
                mask = 1L << 25;
                break;
            case ANSWER_PHONE_CALLS:
                mask = 1L << 26;
                break;
            case BACKGROUND_LOCATION:
                // The highest bit used is 27, within a long's 64 bits. The 1L operand keeps the
                // shift in long arithmetic, so a shift above 31 would not wrap the way an int
                // shift would.
                mask = 1L << 27;
                break;
        }
        // A flag added to Flag without a case here returns 0, the same as NONE.
        return mask;
    }
}
