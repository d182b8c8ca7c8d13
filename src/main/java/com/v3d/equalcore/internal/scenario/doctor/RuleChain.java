package com.v3d.equalcore.internal.scenario.doctor;

import com.v3d.equalcore.internal.scenario.doctor.g.Rule;

import java.util.ArrayList;

/**
 * Tests the given environment against rules.
 */
public final class RuleChain {

    public final ArrayList<Rule> rules;

    public RuleChain(ArrayList<Rule> rules) {

        this.rules = rules;
    }

    /**
     * Checks the given snapshot against all the rules
     *
     * @param snapshot given snapshot containing all the information about conditions
     * @return result of checks
     */
    public CheckResult evaluate(NetworkSnapshot snapshot) {

        // Rules run in list order and stop at the first rejection, so the earliest failing rule
        // decides which reason is reported.
        for (Rule rule : rules ) {
            CheckResult result = rule.check(snapshot);
            if (!result.isAccepted()) {
                return result;
            }
        }
        // An empty rule list always accepts.
        return CheckResult.accepted();
    }
}
