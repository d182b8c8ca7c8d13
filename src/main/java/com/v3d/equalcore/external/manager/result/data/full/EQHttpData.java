package com.v3d.equalcore.external.manager.result.data.full;

import com.v3d.equalcore.external.manager.result.data.EQCommonData;

/**
 * RTT_PROTOCOL_TCP_HS, DIRECTION_UPLOAD and END_ID_SUCCESS are all 1, so read an int only against
 * its own constant set. Unlike EQFtpData, this interface defines no EXTENDED_CODE_UNKNOWN.
 */
public interface EQHttpData extends EQCommonData {
    /** TCP protocol */
    int RTT_PROTOCOL_TCP_HS = 1;
    /** Direction = upload */
    int DIRECTION_UPLOAD = 1;
    /** Direction = download */
    int DIRECTION_DOWNLOAD = 2;

    /** Task has ended successfully */
    int END_ID_SUCCESS = 1;
    /** PDP failed */
    int END_ID_CAF = 2;
    /** Dropped */
    int END_ID_DROP = 3;
    /** Timeout */
    int END_ID_TIMEOUT = 4;
    /** Ended by user */
    int END_ID_CANCEL = 5;

    /** Activation PDP failed */
    int EXTENDED_CODE_PDP_FAILED = 1;
    /** DNS failed */
    int EXTENDED_CODE_DNS_FAILED = 2;
    /** Socket failed */
    int EXTENDED_CODE_SOCKET_FAILED = 3;
    /** HTTP response failed */
    int EXTENDED_CODE_HTTP_FAILED = 4;
    /** Transfer failed */
    int EXTENDED_CODE_TRANSFER_FAILED = 5;
    /** Close IP link failed */
    int EXTENDED_CODE_RELEASE_FAILED = 6;
    /** Close PDP failed */
    int EXTENDED_CODE_PDP_RELEASE_FAILED = 7;

    /**
     * @return active time
     * @hide
     */
    long getActivityTimeA();

    /**
     * @return connect time
     * @hide
     */
    long getSessionTime();

    /**
     * @return termination code associated to session termination
     * @hide
     */
    int getTerminationCode();
}
