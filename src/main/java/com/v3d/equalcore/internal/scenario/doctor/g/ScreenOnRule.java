/*
 * Rejects with SCREEN_IS_TURNED_ON while the screen is on, so the step proceeds only with the
 * screen off. RuleChainFactory adds this rule in SSM mode unless user activity is bypassed.
 */
package com.v3d.equalcore.internal.scenario.doctor.g;

import com.v3d.equalcore.internal.scenario.doctor.CheckResult;
import com.v3d.equalcore.internal.scenario.doctor.NetworkSnapshot;
import com.v3d.equalcore.internal.scenario.doctor.RejectedReason;

/**
 * If the screen is on, the test should not pass
 */
public class ScreenOnRule implements Rule {

    @Override
    public CheckResult check(NetworkSnapshot snapshot) {

        if (snapshot.isScreenOn())
            return CheckResult.rejected(RejectedReason.SCREEN_IS_TURNED_ON);
        else return CheckResult.accepted();
    }
}
