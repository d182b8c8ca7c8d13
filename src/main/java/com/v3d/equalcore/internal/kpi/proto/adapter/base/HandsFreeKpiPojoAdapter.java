package com.v3d.equalcore.internal.kpi.proto.adapter.base;

import com.v3d.equalcore.internal.kpi.base.EQHandsFreeKpi;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiBasePojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiProtoAdapter;
import fr.v3d.model.proto.HandsFree;
import fr.v3d.model.proto.Kpi;

/**
 * Hands-free detection KPI (the HandsFree message holds no field yet).
 */
public class HandsFreeKpiPojoAdapter implements KpiProtoAdapter<EQHandsFreeKpi, Kpi> {

    @Override
    public EQHandsFreeKpi generateKpiFromProtocolBuffer(Kpi proto, Integer lightEventId) {
        throw new UnsupportedOperationException("EQHandsFreeKpi is only written");
    }

    @Override
    public Kpi generateProtocolBufferFromKpi(EQHandsFreeKpi kpi) {
        return new KpiBasePojoAdapter().generateProtocolBufferFromKpi(kpi).newBuilder()
                .handsFree(new HandsFree.Builder().build())
                .build();
    }
}
