package com.v3d.equalcore.internal.kpi.proto.adapter.base;

import com.v3d.equalcore.internal.kpi.base.EQHttpKpi;
import com.v3d.equalcore.internal.kpi.part.EQHttpKpiPart;
import com.v3d.equalcore.internal.kpi.proto.ProtocolBufferWrapper;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiBasePojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiProtoAdapter;
import fr.v3d.model.proto.Http;
import fr.v3d.model.proto.Kpi;

/**
 * HTTP transfer KPI.
 */
public class HttpKpiPojoAdapter implements KpiProtoAdapter<EQHttpKpi, Kpi> {

    @Override
    public EQHttpKpi generateKpiFromProtocolBuffer(Kpi proto, Integer lightEventId) {
        throw new UnsupportedOperationException("EQHttpKpi is only written");
    }

    @Override
    public Kpi generateProtocolBufferFromKpi(EQHttpKpi kpi) {
        return new KpiBasePojoAdapter().generateProtocolBufferFromKpi(kpi).newBuilder()
                .http(build(kpi.getHttpKpiPart()))
                .build();
    }

    private static Http build(EQHttpKpiPart part) {
        if (part == null) {
            return null;
        }
        return new Http.Builder()
                .abstract_size(ProtocolBufferWrapper.getValue(part.getProtoAbstractSize()))
                .avg_latency(ProtocolBufferWrapper.getValue(part.getProtoAvgLatency()))
                .avg_th_a(ProtocolBufferWrapper.getValue(part.getProtoAvgThA()))
                .avg_th_b(ProtocolBufferWrapper.getValue(part.getProtoAvgThB()))
                .direction(ProtocolBufferWrapper.getValue(part.getProtoDirection()))
                .dns_resolve_time(ProtocolBufferWrapper.getValue(part.getProtoDnsResolveTime()))
                .end_id(ProtocolBufferWrapper.getValue(part.getProtoEndId()))
                .extended_code(ProtocolBufferWrapper.getValue(part.getProtoExtendedCode()))
                .http_response_time(ProtocolBufferWrapper.getValue(part.getProtoHttpResponseTime()))
                .http_setup_time(ProtocolBufferWrapper.getValue(part.getProtoHttpSetupTime()))
                .ip_service_access_a(ProtocolBufferWrapper.getValue(part.getProtoIpServiceAccessA()))
                .ip_setup_time(ProtocolBufferWrapper.getValue(part.getProtoIpSetupTime()))
                .max_latency(ProtocolBufferWrapper.getValue(part.getProtoMaxLatency()))
                .max_th(ProtocolBufferWrapper.getValue(part.getProtoMaxTh()))
                .min_latency(ProtocolBufferWrapper.getValue(part.getProtoMinLatency()))
                .min_th(ProtocolBufferWrapper.getValue(part.getProtoMinTh()))
                .nb_active_sockets(ProtocolBufferWrapper.getValue(part.getProtoNbActiveSockets()))
                .nb_drop_sockets(ProtocolBufferWrapper.getValue(part.getProtoNbDropSockets()))
                .nb_fail_sockets(ProtocolBufferWrapper.getValue(part.getProtoNbFailSockets()))
                .nb_inactive_sockets(ProtocolBufferWrapper.getValue(part.getProtoNbInactiveSockets()))
                .pdp_release_time(ProtocolBufferWrapper.getValue(part.getProtoPdpReleaseTime()))
                .pdp_setup_time(ProtocolBufferWrapper.getValue(part.getProtoPdpSetupTime()))
                .release_time(ProtocolBufferWrapper.getValue(part.getProtoReleaseTime()))
                .rtt_size(ProtocolBufferWrapper.getValue(part.getProtoRttSize()))
                .rtt_type(ProtocolBufferWrapper.getValue(part.getProtoRttType()))
                .sample(ProtocolBufferWrapper.getValue(part.getProtoSample()))
                .service_access_a(ProtocolBufferWrapper.getValue(part.getProtoServiceAccessA()))
                .service_access_b(ProtocolBufferWrapper.getValue(part.getProtoServiceAccessB()))
                .session_time(ProtocolBufferWrapper.getValue(part.getProtoSessionTime()))
                .terminaison_code(ProtocolBufferWrapper.getValue(part.getProtoTerminaisonCode()))
                .timeout(ProtocolBufferWrapper.getValue(part.getProtoTimeout()))
                .transfer_time(ProtocolBufferWrapper.getValue(part.getProtoTransferTime()))
                .transfer_time_b(ProtocolBufferWrapper.getValue(part.getProtoTransferTimeB()))
                .type(ProtocolBufferWrapper.getValue(part.getProtoType()))
                .url(ProtocolBufferWrapper.getValue(part.getProtoUrl()))
                .volume(ProtocolBufferWrapper.getValue(part.getProtoVolume()))
                .build();
    }
}
