package com.v3d.equalcore.internal.kpi.proto.adapter.base;

import com.v3d.equalcore.internal.kpi.base.EQWebKpi;
import com.v3d.equalcore.internal.kpi.part.EQWebKpiPart;
import com.v3d.equalcore.internal.kpi.proto.ProtocolBufferWrapper;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiBasePojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiProtoAdapter;
import fr.v3d.model.proto.Kpi;
import fr.v3d.model.proto.Web;

/**
 * Web browsing KPI.
 */
public class WebKpiPojoAdapter implements KpiProtoAdapter<EQWebKpi, Kpi> {

    @Override
    public EQWebKpi generateKpiFromProtocolBuffer(Kpi proto, Integer lightEventId) {
        throw new UnsupportedOperationException("EQWebKpi is only written");
    }

    @Override
    public Kpi generateProtocolBufferFromKpi(EQWebKpi kpi) {
        return new KpiBasePojoAdapter().generateProtocolBufferFromKpi(kpi).newBuilder()
                .web(build(kpi.getWebKpiPart()))
                .build();
    }

    private static Web build(EQWebKpiPart part) {
        if (part == null) {
            return null;
        }
        return new Web.Builder()
                .content_size(ProtocolBufferWrapper.getValue(part.getProtoContentSize()))
                .downloaded_size(ProtocolBufferWrapper.getValue(part.getProtoDownloadedSize()))
                .element_number(ProtocolBufferWrapper.getValue(part.getProtoElementNumber()))
                .element_number_error(ProtocolBufferWrapper.getValue(part.getProtoElementNumberError()))
                .end_id(ProtocolBufferWrapper.getValue(part.getProtoEndId()))
                .extended_code(ProtocolBufferWrapper.getValue(part.getProtoExtendedCode()))
                .http_setuptime(ProtocolBufferWrapper.getValue(part.getProtoHttpSetuptime()))
                .http_url(ProtocolBufferWrapper.getValue(part.getProtoHttpUrl()))
                .ip_service_access_a(ProtocolBufferWrapper.getValue(part.getProtoIpServiceAccessA()))
                .ip_service_access_b(ProtocolBufferWrapper.getValue(part.getProtoIpServiceAccessB()))
                .mean_data_rate_a(ProtocolBufferWrapper.getValue(part.getProtoMeanDataRateA()))
                .mean_data_rate_b(ProtocolBufferWrapper.getValue(part.getProtoMeanDataRateB()))
                .pdp_release_time(ProtocolBufferWrapper.getValue(part.getProtoPdpReleaseTime()))
                .pdp_setup_time(ProtocolBufferWrapper.getValue(part.getProtoPdpSetupTime()))
                .release_time(ProtocolBufferWrapper.getValue(part.getProtoReleaseTime()))
                .service_access_a(ProtocolBufferWrapper.getValue(part.getProtoServiceAccessA()))
                .service_access_b(ProtocolBufferWrapper.getValue(part.getProtoServiceAccessB()))
                .session_time(ProtocolBufferWrapper.getValue(part.getProtoSessionTime()))
                .termination_code(ProtocolBufferWrapper.getValue(part.getProtoTerminationCode()))
                .timeout(ProtocolBufferWrapper.getValue(part.getProtoTimeout()))
                .transfer_time_a(ProtocolBufferWrapper.getValue(part.getProtoTransferTimeA()))
                .transfer_time_b(ProtocolBufferWrapper.getValue(part.getProtoTransferTimeB()))
                .uploaded_size(ProtocolBufferWrapper.getValue(part.getProtoUploadedSize()))
                .build();
    }
}
