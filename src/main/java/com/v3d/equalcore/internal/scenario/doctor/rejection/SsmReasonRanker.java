/*
 * Ranks rejected reasons in SSM mode using labels from FilterReasonSwitchMap.
 */
package com.v3d.equalcore.internal.scenario.doctor.rejection;

import com.v3d.equalcore.internal.scenario.doctor.RejectedReason;

public class SsmReasonRanker implements ReasonRanker {
    /** Data and coverage reasons rank 2, every other reason ranks 5. */
    @Override
    public int getPriority(RejectedReason reason) {
        // Labels 12 to 14 are the data and coverage reasons. Filter, period and cancel reasons
        // (labels 9 to 11) and unmapped reasons fall to 5.
        switch (FilterReasonSwitchMap.REASON_CASES[reason.ordinal()]) {
            case 12:
            case 13:
            case 14:
                return 2;
            default:
                return 5;
        }
    }
}
