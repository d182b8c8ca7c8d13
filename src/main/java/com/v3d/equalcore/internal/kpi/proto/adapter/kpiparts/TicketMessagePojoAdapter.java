package com.v3d.equalcore.internal.kpi.proto.adapter.kpiparts;

import com.v3d.equalcore.internal.kpi.ticket.EQTicketMessageKpi;
import com.v3d.equalcore.internal.kpi.proto.ProtocolBufferWrapper;

import fr.v3d.model.proto.Kpi;
import fr.v3d.model.proto.TicketAnswer;

/**
 * Ticket answer message KPI. The TicketAnswer message holds no field yet, so only the type and time are sent.
 */
public class TicketMessagePojoAdapter {

    public EQTicketMessageKpi generateKpiFromProtocolBuffer(Kpi proto) {
        throw new UnsupportedOperationException("EQTicketMessageKpi is only written");
    }

    public Kpi generateProtocolBufferFromKpi(EQTicketMessageKpi kpi) {
        return new Kpi.Builder()
                .kpi_type(kpi.getProtoType())
                .created_at_agent_ms(ProtocolBufferWrapper.getInt64Value(toMillis(kpi.getProtoTimestampInSeconds())))
                .ticketAnswer(new TicketAnswer.Builder().build())
                .build();
    }

    private static Long toMillis(Long seconds) {
        return seconds == null ? null : seconds * 1000L;
    }
}
