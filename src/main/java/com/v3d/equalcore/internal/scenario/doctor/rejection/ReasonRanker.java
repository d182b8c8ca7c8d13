/*
 * Maps a rejected reason to an integer priority, with ReasonRankerFactory choosing the
 * implementation.
 */
package com.v3d.equalcore.internal.scenario.doctor.rejection;

import com.v3d.equalcore.internal.scenario.doctor.RejectedReason;

public interface ReasonRanker {
    int getPriority(RejectedReason reason);
}
