/*
 * KPI mapping whose text is whatever the event's formatString returns, with no lookup. The event
 * and related-event set are only passed up to KpiMapping.
 */
package com.v3d.equalcore.internal.configuration.model.kpi.mapping;

import com.v3d.equalcore.internal.configuration.model.kpi.KpiMapping;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.events.EQKpiEventInterface;

import java.util.HashSet;

public class FormattedKpiMapping extends KpiMapping {

    public FormattedKpiMapping(EQKpiEvents event, HashSet<EQKpiEvents> events) {
        super(event, events);
    }

    @Override
    public String formatValue(EQKpiEventInterface kpi) {
        return kpi.formatString();
    }

}
