/*
 * Supplies ReasonMessageFormatter with a label for each reason, in an order unrelated to the two
 * ranker tables: network and SIM first, then data, device state, filters and test lifecycle. It is
 * the only one of the three tables that covers NO_EVENT_RECEIVED, and with fifteen entries it is
 * the widest.
 */
package com.v3d.equalcore.internal.scenario.doctor.rejection;

import com.v3d.equalcore.internal.scenario.doctor.RejectedReason;

/** Maps each rejected reason's ordinal to its case label in {@link ReasonMessageFormatter}. */
public class MessageReasonSwitchMap {
    /**
     * A slot stays 0 for any reason not assigned below or whose constant is missing at runtime.
     * The formatter maps 0 to its default message.
     */
    public static final int[] REASON_CASES = new int[RejectedReason.values().length];

    static {
        // The same number means different reasons across tables: 2 is NETWORK_NO_COVERAGE here but
        // NETWORK_AIRPLANE_MODE in both ranker tables. Each switch must therefore read only its
        // own map.
        try {
            REASON_CASES[RejectedReason.NETWORK_NO_SIM_AVAILABLE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            REASON_CASES[RejectedReason.NETWORK_NO_COVERAGE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            REASON_CASES[RejectedReason.NETWORK_AIRPLANE_MODE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            REASON_CASES[RejectedReason.DATA_NOT_AVAILABLE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            REASON_CASES[RejectedReason.DATA_DISABLED_BY_USER.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            REASON_CASES[RejectedReason.DATA_NOT_AVAILABLE_FROM_DETAILED.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            REASON_CASES[RejectedReason.DATA_DISABLED_BY_DATA_SAVER.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            REASON_CASES[RejectedReason.DATA_DISABLED_BY_DOZE_MODE.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            REASON_CASES[RejectedReason.ROAMING_MODE_ENABLED.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }
        try {
            REASON_CASES[RejectedReason.SCREEN_IS_TURNED_ON.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
        }
        try {
            REASON_CASES[RejectedReason.WIFI_MODE_ENABLED.ordinal()] = 11;
        } catch (NoSuchFieldError e) {
        }
        try {
            REASON_CASES[RejectedReason.FILTERS_CONDITIONS_NOT_MET.ordinal()] = 12;
        } catch (NoSuchFieldError e) {
        }
        try {
            REASON_CASES[RejectedReason.OUTSIDE_ACTIVE_PERIOD.ordinal()] = 13;
        } catch (NoSuchFieldError e) {
        }
        try {
            // Label 14 here is NO_EVENT_RECEIVED, whereas 14 in FilterReasonSwitchMap is
            // DATA_NOT_AVAILABLE_FROM_DETAILED.
            REASON_CASES[RejectedReason.NO_EVENT_RECEIVED.ordinal()] = 14;
        } catch (NoSuchFieldError e) {
        }
        try {
            REASON_CASES[RejectedReason.CANCELED.ordinal()] = 15;
        } catch (NoSuchFieldError e) {
        }
    }
}
