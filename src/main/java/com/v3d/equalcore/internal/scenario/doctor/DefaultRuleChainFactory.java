/*
 * Builds a fixed chain of two rules for callers with no step configuration: coverage is checked as
 * if data were needed, then the data connection is checked.
 */
package com.v3d.equalcore.internal.scenario.doctor;

import com.v3d.equalcore.internal.scenario.doctor.g.DataConnectionRule;
import com.v3d.equalcore.internal.scenario.doctor.g.NetworkCoverageRule;
import com.v3d.equalcore.internal.scenario.doctor.g.Rule;

import java.util.ArrayList;

/**
 * Factory class for default rule chains
 */
public final class DefaultRuleChainFactory {

    public RuleChain buildDefaultChain() {

        ArrayList<Rule> conditions = new ArrayList<>();
        // Passing true lets a connected Wi-Fi accept before the SIM and network checks, and
        // DataConnectionRule also accepts on Wi-Fi, so Wi-Fi alone passes this chain.
        conditions.add(new NetworkCoverageRule(true));
        conditions.add(new DataConnectionRule());

        return new RuleChain(conditions);
    }
}
