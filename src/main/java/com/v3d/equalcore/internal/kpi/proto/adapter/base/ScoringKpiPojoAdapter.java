package com.v3d.equalcore.internal.kpi.proto.adapter.base;

import com.v3d.equalcore.internal.kpi.base.ScoringKpi;
import com.v3d.equalcore.internal.kpi.proto.ProtocolBufferWrapper;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiBasePojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiProtoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.kpiparts.ShooterPartPojoAdapter;
import fr.v3d.model.proto.Kpi;
import fr.v3d.model.proto.Mscore;

/**
 * MScore scoring KPI.
 */
public class ScoringKpiPojoAdapter implements KpiProtoAdapter<ScoringKpi, Kpi> {

    @Override
    public ScoringKpi generateKpiFromProtocolBuffer(Kpi proto, Integer lightEventId) {
        throw new UnsupportedOperationException("ScoringKpi is only written");
    }

    @Override
    public Kpi generateProtocolBufferFromKpi(ScoringKpi kpi) {
        return new KpiBasePojoAdapter().generateProtocolBufferFromKpi(kpi).newBuilder()
                .mscore(new Mscore.Builder()
                        .shooter(new ShooterPartPojoAdapter().generateProtocolBufferFromKpi(kpi.getShooterKpiPart()))
                        .mscore_module(ProtocolBufferWrapper.getValue(kpi.getMscoreModule()))
                        .build())
                .build();
    }
}
