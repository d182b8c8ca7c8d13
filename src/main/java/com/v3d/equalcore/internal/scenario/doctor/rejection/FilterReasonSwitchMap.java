/*
 * Holds the ordinal-to-label table that SsmReasonRanker switches on, filled in a static
 * initializer on first use. It lists three more reasons than DoctorReasonSwitchMap: filter
 * conditions, active period and cancellation. Because of that, the data and coverage reasons move
 * to labels 12 to 14 here instead of 9 to 11.
 */
package com.v3d.equalcore.internal.scenario.doctor.rejection;

import com.v3d.equalcore.internal.scenario.doctor.RejectedReason;

/** Maps each rejected reason's ordinal to its case label in {@link SsmReasonRanker}. */
public class FilterReasonSwitchMap {
    /**
     * Holds one zero-initialized int per constant. A reason never assigned here, such as
     * NO_EVENT_RECEIVED, keeps label 0 and takes the ranker's default.
     */
    public static final int[] REASON_CASES = new int[RejectedReason.values().length];

    static {
        // Separate try blocks stop one missing constant (NoSuchFieldError) from aborting the rest
        // of the table.
        try {
            REASON_CASES[RejectedReason.NETWORK_NO_SIM_AVAILABLE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            REASON_CASES[RejectedReason.NETWORK_AIRPLANE_MODE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            REASON_CASES[RejectedReason.DATA_DISABLED_BY_USER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            REASON_CASES[RejectedReason.DATA_DISABLED_BY_DATA_SAVER.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            REASON_CASES[RejectedReason.ROAMING_MODE_ENABLED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            REASON_CASES[RejectedReason.SCREEN_IS_TURNED_ON.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            REASON_CASES[RejectedReason.WIFI_MODE_ENABLED.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            REASON_CASES[RejectedReason.DATA_DISABLED_BY_DOZE_MODE.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            // Labels 9 to 11 are assigned, but SsmReasonRanker gives them no case of its own, so
            // they rank like any default reason.
            REASON_CASES[RejectedReason.FILTERS_CONDITIONS_NOT_MET.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }
        try {
            REASON_CASES[RejectedReason.OUTSIDE_ACTIVE_PERIOD.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
        }
        try {
            REASON_CASES[RejectedReason.CANCELED.ordinal()] = 11;
        } catch (NoSuchFieldError e) {
        }
        try {
            // Labels 12 to 14 are exactly the values SsmReasonRanker ranks 2. Renumbering them
            // here without editing its cases changes the rankings.
            REASON_CASES[RejectedReason.DATA_NOT_AVAILABLE.ordinal()] = 12;
        } catch (NoSuchFieldError e) {
        }
        try {
            REASON_CASES[RejectedReason.NETWORK_NO_COVERAGE.ordinal()] = 13;
        } catch (NoSuchFieldError e) {
        }
        try {
            REASON_CASES[RejectedReason.DATA_NOT_AVAILABLE_FROM_DETAILED.ordinal()] = 14;
        } catch (NoSuchFieldError e) {
        }
    }
}
