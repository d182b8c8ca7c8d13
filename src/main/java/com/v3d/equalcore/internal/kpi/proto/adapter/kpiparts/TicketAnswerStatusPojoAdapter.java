package com.v3d.equalcore.internal.kpi.proto.adapter.kpiparts;

import com.v3d.equalcore.internal.kpi.ticket.TicketAnswerStatusKpi;
import com.v3d.equalcore.internal.kpi.proto.ProtocolBufferWrapper;

import fr.v3d.model.proto.Kpi;
import fr.v3d.model.proto.TicketAnswerStatus;

/**
 * Ticket answer status KPI. The TicketAnswerStatus message holds no field yet, so only the type and time are sent.
 */
public class TicketAnswerStatusPojoAdapter {

    public TicketAnswerStatusKpi generateKpiFromProtocolBuffer(Kpi proto) {
        throw new UnsupportedOperationException("TicketAnswerStatusKpi is only written");
    }

    public Kpi generateProtocolBufferFromKpi(TicketAnswerStatusKpi kpi) {
        return new Kpi.Builder()
                .kpi_type(kpi.getProtoType())
                .created_at_agent_ms(ProtocolBufferWrapper.getInt64Value(toMillis(kpi.getProtoTimestampInSeconds())))
                .ticketAnswerStatus(new TicketAnswerStatus.Builder().build())
                .build();
    }

    private static Long toMillis(Long seconds) {
        return seconds == null ? null : seconds * 1000L;
    }
}
