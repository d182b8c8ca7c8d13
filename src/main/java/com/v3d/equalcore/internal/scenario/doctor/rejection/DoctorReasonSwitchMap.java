/*
 * Builds a lookup from each RejectedReason ordinal to a small integer case label, filled once in a
 * static initializer when the class is first used. DefaultReasonRanker switches on these labels
 * rather than on ordinals, so its cases stay fixed even if the enum's constants are reordered.
 */
package com.v3d.equalcore.internal.scenario.doctor.rejection;

import com.v3d.equalcore.internal.scenario.doctor.RejectedReason;

/** Maps each rejected reason's ordinal to its case label in {@link DefaultReasonRanker}. */
public class DoctorReasonSwitchMap {

    /**
     * Sized to the enum's constant count, so every ordinal is a valid index. Slots not written
     * below stay 0, which no case in the ranker matches.
     */
    public static final int[] REASON_CASES = new int[RejectedReason.values().length];

    static {
        // Each assignment has its own try block. If the RejectedReason class on hand lacks a
        // constant, the NoSuchFieldError is swallowed, that slot stays 0, and the remaining
        // entries are still filled.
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
            // Labels 9, 10 and 11 are the only ones DefaultReasonRanker treats specially. Labels 1
            // to 8 fall to its default, just like unmapped reasons.
            REASON_CASES[RejectedReason.DATA_NOT_AVAILABLE.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }
        try {
            REASON_CASES[RejectedReason.NETWORK_NO_COVERAGE.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
        }
        try {
            REASON_CASES[RejectedReason.DATA_NOT_AVAILABLE_FROM_DETAILED.ordinal()] = 11;
        } catch (NoSuchFieldError e) {
        }
    }
}
