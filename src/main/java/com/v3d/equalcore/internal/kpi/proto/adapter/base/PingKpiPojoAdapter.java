package com.v3d.equalcore.internal.kpi.proto.adapter.base;

import com.v3d.equalcore.internal.kpi.base.EQPingKpi;
import com.v3d.equalcore.internal.kpi.part.EQPingKpiPart;
import com.v3d.equalcore.internal.kpi.proto.ProtocolBufferWrapper;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiBasePojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiProtoAdapter;
import fr.v3d.model.proto.Kpi;
import fr.v3d.model.proto.Ping;

/**
 * Ping KPI.
 */
public class PingKpiPojoAdapter implements KpiProtoAdapter<EQPingKpi, Kpi> {

    @Override
    public EQPingKpi generateKpiFromProtocolBuffer(Kpi proto, Integer lightEventId) {
        throw new UnsupportedOperationException("EQPingKpi is only written");
    }

    @Override
    public Kpi generateProtocolBufferFromKpi(EQPingKpi kpi) {
        return new KpiBasePojoAdapter().generateProtocolBufferFromKpi(kpi).newBuilder()
                .ping(build(kpi.getPingKpiPart()))
                .build();
    }

    private static Ping build(EQPingKpiPart part) {
        if (part == null) {
            return null;
        }
        return new Ping.Builder()
                .end_id(ProtocolBufferWrapper.getValue(part.getProtoEndId()))
                .extended_code(ProtocolBufferWrapper.getValue(part.getProtoExtendedCode()))
                .terminaison_code(ProtocolBufferWrapper.getValue(part.getProtoTerminaisonCode()))
                .ping_time(ProtocolBufferWrapper.getValue(part.getProtoPingTime()))
                .timeout(ProtocolBufferWrapper.getValue(part.getProtoTimeout()))
                .url(ProtocolBufferWrapper.getValue(part.getProtoUrl()))
                .ip_adress(ProtocolBufferWrapper.getValue(part.getProtoIpAdress()))
                .port(ProtocolBufferWrapper.getValue(part.getProtoPort()))
                .build();
    }
}
