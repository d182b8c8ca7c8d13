/*
 * Assembles RuleChain instances in which the order of the rules decides which rejection is
 * reported, because the chain returns the first rejection. buildResourceChain turns a step's
 * needed resources, service mode and step settings into roaming, Wi-Fi mode, screen, coverage and
 * data rules. buildStepChain pairs a generation filter rule with a screen trigger rule.
 */
package com.v3d.equalcore.internal.scenario.doctor;

import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.internal.configuration.model.scenario.StepConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.StepFilterConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.StepTriggerConfig;
import com.v3d.equalcore.internal.resource.Resource;
import com.v3d.equalcore.internal.scenario.EQBaseStepExecutor;
import com.v3d.equalcore.internal.scenario.coverage.CoverageStepExecutor;
import com.v3d.equalcore.internal.scenario.doctor.g.BearerGenerationRule;
import com.v3d.equalcore.internal.scenario.doctor.g.DataConnectionRule;
import com.v3d.equalcore.internal.scenario.doctor.g.NetworkCoverageRule;
import com.v3d.equalcore.internal.scenario.doctor.g.RoamingRule;
import com.v3d.equalcore.internal.scenario.doctor.g.Rule;
import com.v3d.equalcore.internal.scenario.doctor.g.ScreenOnRule;
import com.v3d.equalcore.internal.scenario.doctor.g.ScreenTriggerRule;
import com.v3d.equalcore.internal.scenario.doctor.g.TechnologyGenerationRule;
import com.v3d.equalcore.internal.scenario.doctor.g.WifiModeRule;

import java.util.ArrayList;
import java.util.List;

/**
 * Factory class to build rule chains
 */
public final class RuleChainFactory {

    /**
     * Example: SSM mode, roaming mode not ON, Wi-Fi mode disabled, user activity not bypassed and
     * resources [DATA] give RoamingRule(true), ScreenOnRule, NetworkCoverageRule(true) and
     * DataConnectionRule, in that order.
     */
    public RuleChain buildResourceChain(ArrayList<Resource> resources, EQServiceMode serviceMode, StepConfig scCfg) {

        ArrayList<Rule> conditions = new ArrayList<>();

        // The roaming, Wi-Fi mode and screen rules are added only in SSM mode; in other modes the
        // chain starts with coverage.
        if (serviceMode == EQServiceMode.SSM) {


            // With roaming mode ON no roaming rule is added, so roaming never rejects.
            if (scCfg.getRoamingMode() != RoamingMode.ON)
                conditions.add(new RoamingRule(resources.contains(Resource.DATA)));

            if (scCfg.isWiFiModeEnabled())
                conditions.add(new WifiModeRule( resources.contains(Resource.DATA)));

            if (!scCfg.isMustByPassUserActivity())
                conditions.add(new ScreenOnRule());
        }

        // RADIO without DATA gives NetworkCoverageRule(false), so a connected Wi-Fi does not skip
        // the SIM and network checks.
        if (resources.contains(Resource.RADIO) || resources.contains(Resource.DATA)) {
            conditions.add(new NetworkCoverageRule(resources.contains(Resource.DATA)));
        }

        // Added after coverage, so coverage rejections are reported first.
        if (resources.contains(Resource.DATA)) {
            conditions.add(new DataConnectionRule());
        }

        return new RuleChain(conditions);
    }

    public RuleChain buildStepChain(EQBaseStepExecutor stepExecutor, List<StepFilterConfig> stepFilterConfigs, List<StepTriggerConfig> stepTriggerConfigs) {

        ArrayList<Rule> conditions = new ArrayList<>();

        // Coverage steps filter on the generation of the radio part's technology; every other
        // executor filters on the technology part's bearer generation.
        if (stepExecutor instanceof CoverageStepExecutor) {
            conditions.add(new TechnologyGenerationRule(stepFilterConfigs));
        }
        else {
            conditions.add(new BearerGenerationRule(stepFilterConfigs));
        }

        // Always appended last, so a generation mismatch is reported before a screen trigger
        // mismatch.
        conditions.add(new ScreenTriggerRule(stepTriggerConfigs));

        return new RuleChain(conditions);
    }
}
