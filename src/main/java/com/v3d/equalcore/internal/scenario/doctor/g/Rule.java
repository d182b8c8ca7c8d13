/*
 * Contract that each chain rule implements: return accepted, or return a rejected result that
 * stops RuleChain.
 */
package com.v3d.equalcore.internal.scenario.doctor.g;

import com.v3d.equalcore.internal.scenario.doctor.CheckResult;
import com.v3d.equalcore.internal.scenario.doctor.NetworkSnapshot;

public interface Rule {

    CheckResult check(NetworkSnapshot snapshot);

}
