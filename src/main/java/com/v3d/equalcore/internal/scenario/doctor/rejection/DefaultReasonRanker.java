/*
 * Ranks rejected reasons for every service mode other than SSM, by switching on labels from
 * DoctorReasonSwitchMap.
 */
package com.v3d.equalcore.internal.scenario.doctor.rejection;

import com.v3d.equalcore.internal.scenario.doctor.RejectedReason;

public class DefaultReasonRanker implements ReasonRanker {
    /** Data and coverage reasons rank 2, every other reason ranks 5. */
    @Override
    public int getPriority(RejectedReason reason) {
        // Labels 9 to 11 are the three data and coverage reasons, and an unmapped reason reads 0
        // and ranks 5. A null reason throws at ordinal().
        switch (DoctorReasonSwitchMap.REASON_CASES[reason.ordinal()]) {
            case 9:
            case 10:
            case 11:
                return 2;
            default:
                return 5;
        }
    }
}
