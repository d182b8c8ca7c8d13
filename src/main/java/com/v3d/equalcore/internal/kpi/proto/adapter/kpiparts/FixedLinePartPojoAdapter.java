package com.v3d.equalcore.internal.kpi.proto.adapter.kpiparts;

import com.v3d.equalcore.internal.kpi.part.GatewayKpiPart;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiPartProtoAdapter;

import fr.v3d.model.proto.FixedLine;

/**
 * Fixed line part of a KPI (the FixedLine message holds no field yet).
 */
public class FixedLinePartPojoAdapter implements KpiPartProtoAdapter<GatewayKpiPart, FixedLine> {

    @Override
    public GatewayKpiPart generateKpiFromProtocolBuffer(FixedLine proto) {
        throw new UnsupportedOperationException("FixedLine is only written");
    }

    @Override
    public FixedLine generateProtocolBufferFromKpi(GatewayKpiPart part) {
        return part == null ? null : new FixedLine.Builder().build();
    }
}
