package com.v3d.equalcore.internal.kpi.proto.adapter.base;

import com.v3d.equalcore.internal.kpi.base.EQSmsKpi;
import com.v3d.equalcore.internal.kpi.part.EQSmsKpiPart;
import com.v3d.equalcore.internal.kpi.proto.ProtocolBufferWrapper;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiBasePojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiProtoAdapter;
import fr.v3d.model.proto.Kpi;
import fr.v3d.model.proto.Sms;

/**
 * SMS KPI.
 */
public class SmsKpiPojoAdapter implements KpiProtoAdapter<EQSmsKpi, Kpi> {

    @Override
    public EQSmsKpi generateKpiFromProtocolBuffer(Kpi proto, Integer lightEventId) {
        throw new UnsupportedOperationException("EQSmsKpi is only written");
    }

    @Override
    public Kpi generateProtocolBufferFromKpi(EQSmsKpi kpi) {
        return new KpiBasePojoAdapter().generateProtocolBufferFromKpi(kpi).newBuilder()
                .sms(build(kpi.getSmsKpiPart()))
                .build();
    }

    private static Sms build(EQSmsKpiPart part) {
        if (part == null) {
            return null;
        }
        return new Sms.Builder()
                .size(ProtocolBufferWrapper.getValue(part.getProtoSize()))
                .transfer_time(ProtocolBufferWrapper.getValue(part.getProtoTransferTime()))
                .retries(ProtocolBufferWrapper.getValue(part.getProtoRetries()))
                .network_retries(ProtocolBufferWrapper.getValue(part.getProtoNetworkRetries()))
                .direction(ProtocolBufferWrapper.getValue(part.getProtoDirection()))
                .end_id(ProtocolBufferWrapper.getValue(part.getProtoEndId()))
                .parts(ProtocolBufferWrapper.getValue(part.getProtoParts()))
                .parts_success(ProtocolBufferWrapper.getValue(part.getProtoPartsSuccess()))
                .phone_number(ProtocolBufferWrapper.getValue(part.getProtoPhoneNumber()))
                .short_code(ProtocolBufferWrapper.getValue(part.getProtoShortCode()))
                .terminaison_code(ProtocolBufferWrapper.getValue(part.getProtoTerminaisonCode()))
                .extended_code(ProtocolBufferWrapper.getValue(part.getProtoExtendedCode()))
                .e2e_time(ProtocolBufferWrapper.getValue(part.getProtoE2eTime()))
                .device_connection_time(ProtocolBufferWrapper.getValue(part.getProtoDeviceConnectionTime()))
                .network_connection_time(ProtocolBufferWrapper.getValue(part.getProtoNetworkConnectionTime()))
                .consumed_time(ProtocolBufferWrapper.getValue(part.getProtoConsumedTime()))
                .build();
    }
}
