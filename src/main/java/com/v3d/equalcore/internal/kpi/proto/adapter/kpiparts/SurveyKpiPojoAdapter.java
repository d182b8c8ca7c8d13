package com.v3d.equalcore.internal.kpi.proto.adapter.kpiparts;

import com.v3d.equalcore.internal.kpi.survey.EQSurveyKpi;
import com.v3d.equalcore.internal.kpi.proto.ProtocolBufferWrapper;

import fr.v3d.model.proto.Kpi;
import fr.v3d.model.proto.Survey;

/**
 * Survey answer KPI. The Survey message holds no field yet, so only the type and time are sent.
 */
public class SurveyKpiPojoAdapter {

    public EQSurveyKpi generateKpiFromProtocolBuffer(Kpi proto) {
        throw new UnsupportedOperationException("EQSurveyKpi is only written");
    }

    public Kpi generateProtocolBufferFromKpi(EQSurveyKpi kpi) {
        return new Kpi.Builder()
                .kpi_type("SURVEY")
                .created_at_agent_ms(ProtocolBufferWrapper.getValue(kpi.getScenarioId()))
                .survey(new Survey.Builder().build())
                .build();
    }
}
