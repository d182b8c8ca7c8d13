package com.v3d.equalcore.internal.kpi.proto.adapter.base;

import com.v3d.equalcore.internal.kpi.base.EQTicketKpi;
import com.v3d.equalcore.internal.kpi.part.EQTicketKpiPart;
import com.v3d.equalcore.internal.kpi.proto.ProtocolBufferWrapper;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiBasePojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiProtoAdapter;
import fr.v3d.model.proto.Kpi;
import fr.v3d.model.proto.Ticket;

/**
 * Ticket KPI.
 */
public class TicketKpiPojoAdapter implements KpiProtoAdapter<EQTicketKpi, Kpi> {

    @Override
    public EQTicketKpi generateKpiFromProtocolBuffer(Kpi proto, Integer lightEventId) {
        throw new UnsupportedOperationException("EQTicketKpi is only written");
    }

    @Override
    public Kpi generateProtocolBufferFromKpi(EQTicketKpi kpi) {
        return new KpiBasePojoAdapter().generateProtocolBufferFromKpi(kpi).newBuilder()
                .ticket(build(kpi.getTicketKpiPart()))
                .build();
    }

    private static Ticket build(EQTicketKpiPart part) {
        if (part == null) {
            return null;
        }
        return new Ticket.Builder()
                .id(ProtocolBufferWrapper.getValue(part.getProtoId()))
                .issue_timestamp_in_second(ProtocolBufferWrapper.getValue(part.getProtoIssueTimestampInSecond()))
                .address(ProtocolBufferWrapper.getValue(part.getProtoAddress()))
                .build();
    }
}
