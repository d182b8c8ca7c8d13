package com.v3d.equalcore.internal.kpi.proto.adapter.base;

import com.v3d.equalcore.internal.kpi.base.EQIshoKpi;
import com.v3d.equalcore.internal.kpi.part.EQIshoKpiPart;
import com.v3d.equalcore.internal.kpi.proto.ProtocolBufferWrapper;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiBasePojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiProtoAdapter;
import fr.v3d.model.proto.Isho;
import fr.v3d.model.proto.Kpi;

/**
 * Technology handover (ISHO) KPI.
 */
public class IshoKpiPojoAdapter implements KpiProtoAdapter<EQIshoKpi, Kpi> {

    @Override
    public EQIshoKpi generateKpiFromProtocolBuffer(Kpi proto, Integer lightEventId) {
        throw new UnsupportedOperationException("EQIshoKpi is only written");
    }

    @Override
    public Kpi generateProtocolBufferFromKpi(EQIshoKpi kpi) {
        return new KpiBasePojoAdapter().generateProtocolBufferFromKpi(kpi).newBuilder()
                .isho(build(kpi.getIshoKpiPart()))
                .build();
    }

    private static Isho build(EQIshoKpiPart part) {
        if (part == null) {
            return null;
        }
        return new Isho.Builder()
                .change_type(ProtocolBufferWrapper.getValue(part.getProtoChangeType()))
                .build();
    }
}
