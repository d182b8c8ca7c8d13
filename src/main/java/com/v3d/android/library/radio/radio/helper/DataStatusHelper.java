package com.v3d.android.library.radio.radio.helper;

import com.v3d.android.library.radio.radio.model.DataStatus;

/**
 * [DataStatusHelper] gives the current data status from the data connection state and whether
 * mobile data is enabled.
 */
public final class DataStatusHelper {

    /**
     * Singleton instance. Holds methods to get mobile data status and its related attributes.
     *
     */
    public final static DataStatusHelper INSTANCE = new DataStatusHelper();

    /**
     * Maps dataState 1, 2 and 3 to CONNECTING, CONNECTED and SUSPENDED, and every other value
     * except 0 to UNKNOWN. isDataEnabled is read only for 0: getDataStatus(0, false) gives
     * DISABLED_BY_USER and getDataStatus(0, true) gives DISCONNECTED.
     */
    public final DataStatus getDataStatus(int dataState,boolean isDataEnabled) {

        final DataStatus dataStatusPref = (dataState != 0)
                ? (dataState != 1)
                ? (dataState != 2)
                ? (dataState != 3)
                ? DataStatus.UNKNOWN
                : DataStatus.SUSPENDED
                : DataStatus.CONNECTED
                : DataStatus.CONNECTING
                : (isDataEnabled)
                ? DataStatus.DISCONNECTED
                : DataStatus.DISABLED_BY_USER;

        return dataStatusPref;
    }
}
