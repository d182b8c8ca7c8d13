package com.v3d.equalcore.internal.kpi.proto.adapter.base;

import com.v3d.equalcore.internal.kpi.base.ShooterKpi;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiBasePojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiProtoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.kpiparts.ShooterPartPojoAdapter;
import fr.v3d.model.proto.Kpi;
import fr.v3d.model.proto.Mscore;

/**
 * MScore shooter KPI.
 */
public class ShooterKpiPojoAdapter implements KpiProtoAdapter<ShooterKpi, Kpi> {

    @Override
    public ShooterKpi generateKpiFromProtocolBuffer(Kpi proto, Integer lightEventId) {
        throw new UnsupportedOperationException("ShooterKpi is only written");
    }

    @Override
    public Kpi generateProtocolBufferFromKpi(ShooterKpi kpi) {
        return new KpiBasePojoAdapter().generateProtocolBufferFromKpi(kpi).newBuilder()
                .mscore(new Mscore.Builder()
                        .shooter(new ShooterPartPojoAdapter().generateProtocolBufferFromKpi(kpi.getShooterKpiPart()))
                        .build())
                .build();
    }
}
