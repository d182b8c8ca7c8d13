package com.v3d.equalcore.internal.kpi.proto.adapter.base;

import com.v3d.equalcore.internal.kpi.base.EQMmsKpi;
import com.v3d.equalcore.internal.kpi.part.EQMmsKpiPart;
import com.v3d.equalcore.internal.kpi.proto.ProtocolBufferWrapper;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiBasePojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiProtoAdapter;
import fr.v3d.model.proto.Kpi;
import fr.v3d.model.proto.Mms;

/**
 * MMS KPI.
 */
public class MmsKpiPojoAdapter implements KpiProtoAdapter<EQMmsKpi, Kpi> {

    @Override
    public EQMmsKpi generateKpiFromProtocolBuffer(Kpi proto, Integer lightEventId) {
        throw new UnsupportedOperationException("EQMmsKpi is only written");
    }

    @Override
    public Kpi generateProtocolBufferFromKpi(EQMmsKpi kpi) {
        return new KpiBasePojoAdapter().generateProtocolBufferFromKpi(kpi).newBuilder()
                .mms(build(kpi.getMmsKpiPart()))
                .build();
    }

    private static Mms build(EQMmsKpiPart part) {
        if (part == null) {
            return null;
        }
        return new Mms.Builder()
                .delivery_time(ProtocolBufferWrapper.getValue(part.getProtoDeliveryTime()))
                .device_retry(ProtocolBufferWrapper.getValue(part.getProtoDeviceRetry()))
                .end_id(ProtocolBufferWrapper.getValue(part.getProtoEndId()))
                .content_length(ProtocolBufferWrapper.getValue(part.getProtoContentLength()))
                .extended_code(ProtocolBufferWrapper.getValue(part.getProtoExtendedCode()))
                .direction(ProtocolBufferWrapper.getValue(part.getProtoDirection()))
                .network_retry(ProtocolBufferWrapper.getValue(part.getProtoNetworkRetry()))
                .network_time(ProtocolBufferWrapper.getValue(part.getProtoNetworkTime()))
                .terminaison_code(ProtocolBufferWrapper.getValue(part.getProtoTerminaisonCode()))
                .phone_number(ProtocolBufferWrapper.getValue(part.getProtoPhoneNumber()))
                .session_time(ProtocolBufferWrapper.getValue(part.getProtoSessionTime()))
                .phone_number_length(ProtocolBufferWrapper.getValue(part.getProtoPhoneNumberLength()))
                .notification_time(ProtocolBufferWrapper.getValue(part.getProtoNotificationTime()))
                .pdprelease_time(ProtocolBufferWrapper.getValue(part.getProtoPDPReleaseTime()))
                .pdpsetup_time(ProtocolBufferWrapper.getValue(part.getProtoPDPSetupTime()))
                .transfert_time(ProtocolBufferWrapper.getValue(part.getProtoTransfertTime()))
                .e2_etime(ProtocolBufferWrapper.getValue(part.getProtoE2ETime()))
                .build();
    }
}
