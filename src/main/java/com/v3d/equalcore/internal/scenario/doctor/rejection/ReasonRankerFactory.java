/*
 * Chooses the ranker by service mode: SSM gets SsmReasonRanker, and any other mode, including
 * null, gets DefaultReasonRanker.
 */
package com.v3d.equalcore.internal.scenario.doctor.rejection;

import com.v3d.equalcore.external.EQServiceMode;

public class ReasonRankerFactory {
    public ReasonRanker createRanker(EQServiceMode eQServiceMode) {
        if (eQServiceMode == EQServiceMode.SSM) {
            return new SsmReasonRanker();
        }
        return new DefaultReasonRanker();
    }
}
