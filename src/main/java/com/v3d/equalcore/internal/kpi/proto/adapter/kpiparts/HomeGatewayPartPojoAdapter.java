package com.v3d.equalcore.internal.kpi.proto.adapter.kpiparts;

import com.v3d.equalcore.internal.kpi.part.GatewayKpiPart;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiPartProtoAdapter;

import fr.v3d.model.proto.HomeGateway;

/**
 * Home gateway part of a KPI (the HomeGateway message holds no field yet).
 */
public class HomeGatewayPartPojoAdapter implements KpiPartProtoAdapter<GatewayKpiPart, HomeGateway> {

    @Override
    public GatewayKpiPart generateKpiFromProtocolBuffer(HomeGateway proto) {
        throw new UnsupportedOperationException("HomeGateway is only written");
    }

    @Override
    public HomeGateway generateProtocolBufferFromKpi(GatewayKpiPart part) {
        return part == null ? null : new HomeGateway.Builder().build();
    }
}
