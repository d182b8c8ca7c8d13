/*
 * Groups Android manifest permission names by feature area as constant string arrays.
 * SDK_PERMISSION_GROUPS collects several of them so callers can walk the groups one by one. That
 * list holds five groups: location, phone, call log, SMS and application. The contact group and
 * the older call-log group are declared but not placed in it.
 */
package com.v3d.equalcore.external.manager.ticket;

import android.Manifest;

/**
 * List all permission needed by SDK modules
 */
public interface EQPermissionsGroup {

    /**
     * Location permissions.
     */
    String[] PERMISSION_GROUP_LOCATION = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Phone permissions.
     */
    String[] PERMISSION_GROUP_PHONE = {
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Call log permissions.
     */
    String[] PERMISSION_GROUP_CALL_LOG_OLD = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.WRITE_CALL_LOG,
            Manifest.permission.PROCESS_OUTGOING_CALLS
    };
    /**
     * Unlike the older call-log group, this one leaves out READ_PHONE_STATE and CALL_PHONE;
     * READ_PHONE_STATE is still covered by the phone group.
     */
    String[] PERMISSION_GROUP_CALL_LOG = {
            Manifest.permission.PROCESS_OUTGOING_CALLS,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.WRITE_CALL_LOG
    };

    /**
     * SMS permissions.
     */
    String[] PERMISSION_GROUP_SMS = {
            Manifest.permission.SEND_SMS,
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_SMS,
            Manifest.permission.RECEIVE_MMS
    };

    /**
     * Contact permissions.
     */
    String[] PERMISSION_GROUP_CONTACT = {
            Manifest.permission.READ_CONTACTS
    };

    /**
     * Application permissions needed for application data
     */
    String[] PERMISSION_GROUP_APPLICATION = {
            Manifest.permission.PACKAGE_USAGE_STATS
    };

    /**
     * SDK permission groups in one list
     */
    String[][] SDK_PERMISSION_GROUPS = {
            PERMISSION_GROUP_LOCATION,
            PERMISSION_GROUP_PHONE,
            PERMISSION_GROUP_CALL_LOG,
            PERMISSION_GROUP_SMS,
            PERMISSION_GROUP_APPLICATION
    };
}
