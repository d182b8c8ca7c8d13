package com.v3d.equalcore.internal.kpi.proto.adapter.kpiparts;

import com.v3d.equalcore.internal.kpi.ticket.TicketStatusKpi;
import com.v3d.equalcore.internal.kpi.proto.ProtocolBufferWrapper;

import fr.v3d.model.proto.Kpi;
import fr.v3d.model.proto.TicketStatus;

/**
 * Ticket status KPI. The TicketStatus message holds no field yet, so only the type and time are sent.
 */
public class TicketStatusPojoAdapter {

    public TicketStatusKpi generateKpiFromProtocolBuffer(Kpi proto) {
        throw new UnsupportedOperationException("TicketStatusKpi is only written");
    }

    public Kpi generateProtocolBufferFromKpi(TicketStatusKpi kpi) {
        return new Kpi.Builder()
                .kpi_type(kpi.getProtoType())
                .created_at_agent_ms(ProtocolBufferWrapper.getInt64Value(toMillis(kpi.getProtoTimestampInSeconds())))
                .ticketStatus(new TicketStatus.Builder().build())
                .build();
    }

    private static Long toMillis(Long seconds) {
        return seconds == null ? null : seconds * 1000L;
    }
}
