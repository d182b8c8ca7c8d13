package com.v3d.equalcore.internal.kpi.proto.adapter.base;

import com.v3d.equalcore.internal.kpi.base.EQMailKpi;
import com.v3d.equalcore.internal.kpi.part.EQMailKpiPart;
import com.v3d.equalcore.internal.kpi.proto.ProtocolBufferWrapper;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiBasePojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiProtoAdapter;
import fr.v3d.model.proto.Kpi;
import fr.v3d.model.proto.Mail;

/**
 * Mail KPI.
 */
public class MailKpiPojoAdapter implements KpiProtoAdapter<EQMailKpi, Kpi> {

    @Override
    public EQMailKpi generateKpiFromProtocolBuffer(Kpi proto, Integer lightEventId) {
        throw new UnsupportedOperationException("EQMailKpi is only written");
    }

    @Override
    public Kpi generateProtocolBufferFromKpi(EQMailKpi kpi) {
        return new KpiBasePojoAdapter().generateProtocolBufferFromKpi(kpi).newBuilder()
                .mail(build(kpi.getMailKpiPart()))
                .build();
    }

    private static Mail build(EQMailKpiPart part) {
        if (part == null) {
            return null;
        }
        return new Mail.Builder()
                .col(ProtocolBufferWrapper.getValue(part.getProtocol()))
                .end_id(ProtocolBufferWrapper.getValue(part.getProtoEndId()))
                .extended_code(ProtocolBufferWrapper.getValue(part.getProtoExtendedCode()))
                .protocol(ProtocolBufferWrapper.getValue(part.getProtoProtocol()))
                .size(ProtocolBufferWrapper.getValue(part.getProtoSize()))
                .session_time(ProtocolBufferWrapper.getValue(part.getProtoSessionTime()))
                .server(ProtocolBufferWrapper.getValue(part.getProtoServer()))
                .direction(ProtocolBufferWrapper.getValue(part.getProtoDirection()))
                .terminaison_code(ProtocolBufferWrapper.getValue(part.getProtoTerminaisonCode()))
                .average_rtt(ProtocolBufferWrapper.getValue(part.getProtoAverageRTT()))
                .average_throughput(ProtocolBufferWrapper.getValue(part.getProtoAverageThroughput()))
                .min_rtt(ProtocolBufferWrapper.getValue(part.getProtoMinRTT()))
                .min_throughput(ProtocolBufferWrapper.getValue(part.getProtoMinThroughput()))
                .max_rtt(ProtocolBufferWrapper.getValue(part.getProtoMaxRTT()))
                .max_troughput(ProtocolBufferWrapper.getValue(part.getProtoMaxTroughput()))
                .login_access_time(ProtocolBufferWrapper.getValue(part.getProtoLoginAccessTime()))
                .time_first_server_received(ProtocolBufferWrapper.getValue(part.getProtoTimeFirstServerReceived()))
                .volume(ProtocolBufferWrapper.getValue(part.getProtoVolume()))
                .data_transfer_time(ProtocolBufferWrapper.getValue(part.getProtoDataTransferTime()))
                .notification_push_transfer_time(ProtocolBufferWrapper.getValue(part.getProtoNotificationPushTransferTime()))
                .build();
    }
}
