package com.v3d.equalcore.internal.kpi.proto.adapter.base;

import com.v3d.equalcore.internal.kpi.base.EQCoverageKpi;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiBasePojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiProtoAdapter;
import fr.v3d.model.proto.Kpi;

/**
 * Coverage KPI: the common parts, typed COVERAGE.
 */
public class CoverageKpiPojoAdapter implements KpiProtoAdapter<EQCoverageKpi, Kpi> {

    @Override
    public EQCoverageKpi generateKpiFromProtocolBuffer(Kpi proto, Integer lightEventId) {
        throw new UnsupportedOperationException("EQCoverageKpi is only written");
    }

    @Override
    public Kpi generateProtocolBufferFromKpi(EQCoverageKpi kpi) {
        return new KpiBasePojoAdapter().generateProtocolBufferFromKpi(kpi).newBuilder()
                .build();
    }
}
