package com.v3d.equalcore.internal.kpi.proto.adapter.base;

import com.v3d.equalcore.internal.kpi.base.EQDataAppKpi;
import com.v3d.equalcore.internal.kpi.part.EQDataAppKpiPart;
import com.v3d.equalcore.internal.kpi.proto.ProtocolBufferWrapper;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiBasePojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiProtoAdapter;
import fr.v3d.model.proto.DataApplication;
import fr.v3d.model.proto.Kpi;

/**
 * Data application KPI.
 */
public class DataAppKpiPojoAdapter implements KpiProtoAdapter<EQDataAppKpi, Kpi> {

    @Override
    public EQDataAppKpi generateKpiFromProtocolBuffer(Kpi proto, Integer lightEventId) {
        throw new UnsupportedOperationException("EQDataAppKpi is only written");
    }

    @Override
    public Kpi generateProtocolBufferFromKpi(EQDataAppKpi kpi) {
        return new KpiBasePojoAdapter().generateProtocolBufferFromKpi(kpi).newBuilder()
                .dataApplication(build(kpi.getDataAppKpiPart()))
                .build();
    }

    private static DataApplication build(EQDataAppKpiPart part) {
        if (part == null) {
            return null;
        }
        return new DataApplication.Builder()
                .foregroung_time(ProtocolBufferWrapper.getValue(part.getProtoForegroungTime()))
                .running_time(ProtocolBufferWrapper.getValue(part.getProtoRunningTime()))
                .downloaded_size(ProtocolBufferWrapper.getValue(part.getProtoDownloadedSize()))
                .upload_size(ProtocolBufferWrapper.getValue(part.getProtoUploadSize()))
                .dl_throughput(ProtocolBufferWrapper.getValue(part.getProtoDlThroughput()))
                .ul_throughput(ProtocolBufferWrapper.getValue(part.getProtoUlThroughput()))
                .max_dl_throughput(ProtocolBufferWrapper.getValue(part.getProtoMaxDlThroughput()))
                .max_ul_throughput(ProtocolBufferWrapper.getValue(part.getProtoMaxUlThroughput()))
                .min_dl_throughput(ProtocolBufferWrapper.getValue(part.getProtoMinDlThroughput()))
                .min_ul_throughput(ProtocolBufferWrapper.getValue(part.getProtoMinUlThroughput()))
                .application_name(ProtocolBufferWrapper.getValue(part.getProtoApplicationName()))
                .application_version(ProtocolBufferWrapper.getValue(part.getProtoApplicationVersion()))
                .package_name(ProtocolBufferWrapper.getValue(part.getProtoPackageName()))
                .dl_activity_time(ProtocolBufferWrapper.getValue(part.getProtoDlActivityTime()))
                .ul_activity_time(ProtocolBufferWrapper.getValue(part.getProtoUlActivityTime()))
                .battery_used(ProtocolBufferWrapper.getValue(part.getProtoBatteryUsed()))
                .direction(ProtocolBufferWrapper.getValue(part.getProtoDirection()))
                .end_id(ProtocolBufferWrapper.getValue(part.getProtoEndId()))
                .extended_code(ProtocolBufferWrapper.getValue(part.getProtoExtendedCode()))
                .terminaison_code(ProtocolBufferWrapper.getValue(part.getProtoTerminaisonCode()))
                .build();
    }
}
