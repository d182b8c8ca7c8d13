package com.v3d.equalcore.internal.kpi.proto.adapter.base;

import com.v3d.equalcore.internal.kpi.base.EventQuestionnaireKpi;
import com.v3d.equalcore.internal.kpi.part.EventQuestionnaireKpiPart;
import com.v3d.equalcore.internal.kpi.proto.ProtocolBufferWrapper;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiBasePojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiProtoAdapter;
import fr.v3d.model.proto.Kpi;
import fr.v3d.model.proto.TimeBasedQuestionnaire;

/**
 * Event questionnaire KPI.
 */
public class EventQuestionnaireKpiPojoAdapter implements KpiProtoAdapter<EventQuestionnaireKpi, Kpi> {

    @Override
    public EventQuestionnaireKpi generateKpiFromProtocolBuffer(Kpi proto, Integer lightEventId) {
        throw new UnsupportedOperationException("EventQuestionnaireKpi is only written");
    }

    @Override
    public Kpi generateProtocolBufferFromKpi(EventQuestionnaireKpi kpi) {
        return new KpiBasePojoAdapter().generateProtocolBufferFromKpi(kpi).newBuilder()
                .timeBasedQuestionnaire(build(kpi.getEventQuestionnaireKpiPart()))
                .build();
    }

    private static TimeBasedQuestionnaire build(EventQuestionnaireKpiPart part) {
        if (part == null) {
            return null;
        }
        return new TimeBasedQuestionnaire.Builder()
                .end_id(ProtocolBufferWrapper.getValue(part.getProtoEndId()))
                .build();
    }
}
