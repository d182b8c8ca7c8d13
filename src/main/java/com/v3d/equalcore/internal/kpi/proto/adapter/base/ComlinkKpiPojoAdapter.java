package com.v3d.equalcore.internal.kpi.proto.adapter.base;

import com.v3d.equalcore.internal.kpi.base.EQComlinkKpi;
import com.v3d.equalcore.internal.kpi.part.EQComlinkKpiPart;
import com.v3d.equalcore.internal.kpi.proto.ProtocolBufferWrapper;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiBasePojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiProtoAdapter;
import fr.v3d.model.proto.Comlink;
import fr.v3d.model.proto.Kpi;

/**
 * Comlink message receipt KPI.
 */
public class ComlinkKpiPojoAdapter implements KpiProtoAdapter<EQComlinkKpi, Kpi> {

    @Override
    public EQComlinkKpi generateKpiFromProtocolBuffer(Kpi proto, Integer lightEventId) {
        throw new UnsupportedOperationException("EQComlinkKpi is only written");
    }

    @Override
    public Kpi generateProtocolBufferFromKpi(EQComlinkKpi kpi) {
        return new KpiBasePojoAdapter().generateProtocolBufferFromKpi(kpi).newBuilder()
                .comlink(build(kpi.getComlinkKpiPart()))
                .build();
    }

    private static Comlink build(EQComlinkKpiPart part) {
        if (part == null) {
            return null;
        }
        return new Comlink.Builder()
                .message_id(ProtocolBufferWrapper.getValue(part.getProtoMessageID()))
                .receipt_type(ProtocolBufferWrapper.getValue(part.getProtoReceiptType()))
                .build();
    }
}
