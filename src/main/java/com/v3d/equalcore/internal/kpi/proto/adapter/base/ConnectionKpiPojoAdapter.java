package com.v3d.equalcore.internal.kpi.proto.adapter.base;

import com.v3d.equalcore.internal.kpi.base.EQConnectionKpi;
import com.v3d.equalcore.internal.kpi.part.EQConnectionKpiPart;
import com.v3d.equalcore.internal.kpi.proto.ProtocolBufferWrapper;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiBasePojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiProtoAdapter;
import fr.v3d.model.proto.Connection;
import fr.v3d.model.proto.Kpi;

/**
 * Data connection (PDP) KPI.
 */
public class ConnectionKpiPojoAdapter implements KpiProtoAdapter<EQConnectionKpi, Kpi> {

    @Override
    public EQConnectionKpi generateKpiFromProtocolBuffer(Kpi proto, Integer lightEventId) {
        throw new UnsupportedOperationException("EQConnectionKpi is only written");
    }

    @Override
    public Kpi generateProtocolBufferFromKpi(EQConnectionKpi kpi) {
        return new KpiBasePojoAdapter().generateProtocolBufferFromKpi(kpi).newBuilder()
                .connection(build(kpi.getConnectionKpiPart()))
                .build();
    }

    private static Connection build(EQConnectionKpiPart part) {
        if (part == null) {
            return null;
        }
        return new Connection.Builder()
                .activity_time(ProtocolBufferWrapper.getValue(part.getProtoActivityTime()))
                .apn(ProtocolBufferWrapper.getValue(part.getProtoApn()))
                .chipset(ProtocolBufferWrapper.getValue(part.getProtoChipset()))
                .dns(ProtocolBufferWrapper.getValue(part.getProtoDns()))
                .end_id(ProtocolBufferWrapper.getValue(part.getProtoEndId()))
                .end_timestamp(ProtocolBufferWrapper.getValue(part.getProtoEndTimestamp()))
                .extended_code(ProtocolBufferWrapper.getValue(part.getProtoExtendedCode()))
                .fast_dormancy_time(ProtocolBufferWrapper.getValue(part.getProtoFastDormancyTime()))
                .gateway(ProtocolBufferWrapper.getValue(part.getProtoGateway()))
                .gprs_attach_time(ProtocolBufferWrapper.getValue(part.getProtoGprsAttachTime()))
                .pdpcontext_activation_time(ProtocolBufferWrapper.getValue(part.getProtoPDPContextActivationTime()))
                .release_time(ProtocolBufferWrapper.getValue(part.getProtoReleaseTime()))
                .session_time(ProtocolBufferWrapper.getValue(part.getProtoSessionTime()))
                .setup_time(ProtocolBufferWrapper.getValue(part.getProtoSetupTime()))
                .terminaison_code(ProtocolBufferWrapper.getValue(part.getProtoTerminaisonCode()))
                .volume_downloaded(ProtocolBufferWrapper.getValue(part.getProtoVolumeDownloaded()))
                .volume_uploaded(ProtocolBufferWrapper.getValue(part.getProtoVolumeUploaded()))
                .build();
    }
}
