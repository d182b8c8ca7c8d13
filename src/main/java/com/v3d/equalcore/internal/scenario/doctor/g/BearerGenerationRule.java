/*
 * Accepts the snapshot when the filter list is empty or when any configured step filter names the
 * same network generation as the current technology bearer. Otherwise it rejects with
 * FILTERS_CONDITIONS_NOT_MET.
 */
package com.v3d.equalcore.internal.scenario.doctor.g;

import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.internal.configuration.model.scenario.StepFilterConfig;
import com.v3d.equalcore.internal.scenario.doctor.CheckResult;
import com.v3d.equalcore.internal.scenario.doctor.NetworkSnapshot;
import com.v3d.equalcore.internal.scenario.doctor.RejectedReason;

import java.util.List;

/**
 * Rule which covers step filters and their conditions
 */
public class BearerGenerationRule implements Rule {

    public final List<StepFilterConfig> filters;

    public BearerGenerationRule(List<StepFilterConfig> filters) {

        this.filters = filters;
    }

    @Override
    public CheckResult check(NetworkSnapshot snapshot) {

        // An empty list imposes no restriction.
        if (filters.isEmpty())
            return CheckResult.accepted();

        // Read once, before the loop; a snapshot built without withTechnologyKpi carries the
        // Builder's empty default part.
        EQNetworkGeneration networkGeneration = snapshot.getTechnologyKpi().getTechnologyBearer().getGeneration();

        for (StepFilterConfig stepFilterConfig : filters) {
            // equals is called on the filter's generation, so a null snapshot generation simply
            // matches nothing. Example: filters for two generations pass if either one equals the
            // bearer's generation.
            if (stepFilterConfig.getNetworkGeneration().equals(networkGeneration))
                return CheckResult.accepted();
        }

        return CheckResult.rejected(RejectedReason.FILTERS_CONDITIONS_NOT_MET);

    }
}
