package com.v3d.equalcore.internal.kpi.proto.adapter.base;

import com.v3d.equalcore.internal.kpi.base.EQApplicationKpi;
import com.v3d.equalcore.internal.kpi.part.EQApplicationKpiPart;
import com.v3d.equalcore.internal.kpi.proto.ProtocolBufferWrapper;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiBasePojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiProtoAdapter;
import fr.v3d.model.proto.ApplicationUsage;
import fr.v3d.model.proto.Kpi;

/**
 * Application KPI (usage and traffic of a monitored application).
 */
public class ApplicationKpiPojoAdapter implements KpiProtoAdapter<EQApplicationKpi, Kpi> {

    @Override
    public EQApplicationKpi generateKpiFromProtocolBuffer(Kpi proto, Integer lightEventId) {
        throw new UnsupportedOperationException("EQApplicationKpi is only written");
    }

    @Override
    public Kpi generateProtocolBufferFromKpi(EQApplicationKpi kpi) {
        return new KpiBasePojoAdapter().generateProtocolBufferFromKpi(kpi).newBuilder()
                .applicationUsage(build(kpi.getApplicationKpiPart()))
                .build();
    }

    private static ApplicationUsage build(EQApplicationKpiPart part) {
        if (part == null) {
            return null;
        }
        return new ApplicationUsage.Builder()
                .terminaison_id(ProtocolBufferWrapper.getValue(part.getProtoTerminaisonId()))
                .terminaison_code(ProtocolBufferWrapper.getValue(part.getProtoTerminaisonCode()))
                .terminaison_code_msg(ProtocolBufferWrapper.getValue(part.getProtoTerminaisonCodeMsg()))
                .vol_do(ProtocolBufferWrapper.getValue(part.getProtoVolDo()))
                .vol_up(ProtocolBufferWrapper.getValue(part.getProtoVolUp()))
                .min_do_th(ProtocolBufferWrapper.getValue(part.getProtoMinDoTh()))
                .do_th(ProtocolBufferWrapper.getValue(part.getProtoDoTh()))
                .max_do_th(ProtocolBufferWrapper.getValue(part.getProtoMaxDoTh()))
                .min_up_th(ProtocolBufferWrapper.getValue(part.getProtoMinUpTh()))
                .up_th(ProtocolBufferWrapper.getValue(part.getProtoUpTh()))
                .max_up_th(ProtocolBufferWrapper.getValue(part.getProtoMaxUpTh()))
                .battery(ProtocolBufferWrapper.getValue(part.getProtoBattery()))
                .app_name(ProtocolBufferWrapper.getValue(part.getProtoAppName()))
                .app_package(ProtocolBufferWrapper.getValue(part.getProtoAppPackage()))
                .app_version(ProtocolBufferWrapper.getValue(part.getProtoAppVersion()))
                .fg_time(ProtocolBufferWrapper.getValue(part.getProtoFgTime()))
                .run_time(ProtocolBufferWrapper.getValue(part.getProtoRunTime()))
                .activity_time_do(ProtocolBufferWrapper.getValue(part.getProtoActivityTimeDo()))
                .activity_time_up(ProtocolBufferWrapper.getValue(part.getProtoActivityTimeUp()))
                .build();
    }
}
