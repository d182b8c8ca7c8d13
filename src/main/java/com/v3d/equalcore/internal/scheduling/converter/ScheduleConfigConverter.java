/*
 * Abstract base for the TbmGpsRule converters, holding the shared reverse step: toConfig copies
 * six values from a TbmScheduleParams, in constructor order, into a new TbmGpsRule.
 */
package com.v3d.equalcore.internal.scheduling.converter;

import com.v3d.equalcore.internal.configuration.model.rule.TbmGpsRule;
import com.v3d.equalcore.internal.schedule.params.TbmScheduleParams;

public abstract class ScheduleConfigConverter {

    public TbmGpsRule toConfig(TbmScheduleParams schedule) {

        return new TbmGpsRule(
                schedule.isEnabled(),
                schedule.getGpsConfig(),
                schedule.getTimeout(),
                schedule.getCollectMode(),
                schedule.getKpiMappings(),
                schedule.getInterval()
        );
    }

}
