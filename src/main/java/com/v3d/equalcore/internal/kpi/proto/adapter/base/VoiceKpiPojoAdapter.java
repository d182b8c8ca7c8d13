package com.v3d.equalcore.internal.kpi.proto.adapter.base;

import com.v3d.equalcore.internal.kpi.base.EQVoiceKpi;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiBasePojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiProtoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.kpiparts.VoicePartPojoAdapter;
import fr.v3d.model.proto.Kpi;

/**
 * Voice call KPI.
 */
public class VoiceKpiPojoAdapter implements KpiProtoAdapter<EQVoiceKpi, Kpi> {

    @Override
    public EQVoiceKpi generateKpiFromProtocolBuffer(Kpi proto, Integer lightEventId) {
        throw new UnsupportedOperationException("EQVoiceKpi is only written");
    }

    @Override
    public Kpi generateProtocolBufferFromKpi(EQVoiceKpi kpi) {
        return new KpiBasePojoAdapter().generateProtocolBufferFromKpi(kpi).newBuilder()
                .voice(new VoicePartPojoAdapter().generateProtocolBufferFromKpi(kpi.getVoiceKpiPart()))
                .build();
    }
}
