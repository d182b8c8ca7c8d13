package com.v3d.equalcore.external.manager.result.data.full;

import androidx.annotation.IntDef;

import com.v3d.equalcore.external.manager.result.data.EQCommonData;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface EQVoiceData extends EQCommonData {

    /**
     * Mean that the call is a circuit call and don't use any IMS services
     */
    @SuppressWarnings("unused")
    public final static int CALL_TYPE_CIRCUIT_CALL_WITHOUT_IMS = 1;
    /**
     * Mean that the call is a IMS circuit call but not in LTE context (2G/3G or 4G RSVCC context)
     */
    public final static int CALL_TYPE_CIRCUIT_CALL_WITH_IMS = 2;
    /**
     * Mean that the call is pure IMS in LTE context (only data)
     */
    public final static int CALL_TYPE_PURE_LTE = 3;
    /**
     * Mean that the call is a IMS in LTE context with RSVCC handover
     */
    public final static int CALL_TYPE_SRVCC_LTE = 4;
    /**
     * Mean that the call is hold on via pureVoWifi based on IMS and WiFi network
     */
    public final static int CALL_TYPE_PURE_VO_WIFI = 5;
    /**
     * Mean that the call is hold on via voWifi based on IMS and WiFi network with handover (2G, 3G or 4G) CC
     */
    public final static int CALL_TYPE_VO_WIFI_WITH_CC_HANDOVER = 6;
    /**
     * Mean that the call has no specific CallType related
     */
    public final static int CALL_TYPE_NA = -1;

    /**
     * UNKNOWN
     */
    final public static int END_ID_UNKNOWN = 0;
    /**
     * Task has ended successfully
     */
    final public static int END_ID_SUCCESS = 1;
    /**
     * PDP failed
     */
    final public static int END_ID_CAF = 2;
    /**
     * Dropped
     */
    final public static int END_ID_DROP = 3;
    /**
     * Connection done
     */
    final public static int END_ID_CONNECTED = 4;
    /**
     * Can't connect Remote
     */
    final public static int END_ID_NOT_CONNECTED = 5;
    /**
     * Ended by user
     */
    final public static int END_ID_CANCEL = 6;
    /**
     * Timeout
     */
    final public static int END_ID_TIMEOUT = 7;

    /**
     * Annotated with VoiceTerminationCode, so lint accepts only values 0 to 7 here.
     */
    @VoiceTerminationCode
    int getTerminationCode();

    long getSpeechTime();

    /**
     * This method is not tied to an IntDef, so lint does not check its values.
     */
    int getCallDirection();

    String getRemotePnum();

    /**
     * @hide
     */
    @IntDef({
            // CALL_TYPE_NA is -1, so the legal values are -1 and 1 to 6, with no 0.
            CALL_TYPE_CIRCUIT_CALL_WITHOUT_IMS, CALL_TYPE_CIRCUIT_CALL_WITH_IMS, CALL_TYPE_PURE_LTE,
            CALL_TYPE_SRVCC_LTE, CALL_TYPE_PURE_VO_WIFI, CALL_TYPE_VO_WIFI_WITH_CC_HANDOVER, CALL_TYPE_NA
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface VoiceCallType {
    }

    /**
     * @hide
     */
    @IntDef({
            // END_ID_CONNECTED (4) and END_ID_NOT_CONNECTED (5) take the numbers the other data
            // types use for timeout and cancel. Here timeout is 7 and cancel is 6.
            END_ID_UNKNOWN,  END_ID_SUCCESS, END_ID_CAF, END_ID_DROP, END_ID_CONNECTED, END_ID_NOT_CONNECTED, END_ID_CANCEL, END_ID_TIMEOUT
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface VoiceTerminationCode {
    }
}
