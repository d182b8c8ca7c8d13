package com.v3d.equalcore.internal.kpi.proto.adapter.base;

import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.internal.kpi.base.EQTbmKpi;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiBasePojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiProtoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.kpiparts.TbmBearerPojoAdapter;
import fr.v3d.model.proto.Battery;
import fr.v3d.model.proto.Kpi;

/**
 * Time based monitoring KPI: radio bearer, aggregated bearer or battery, by service.
 */
public class TbmKpiPojoAdapter implements KpiProtoAdapter<EQTbmKpi, Kpi> {

    @Override
    public EQTbmKpi generateKpiFromProtocolBuffer(Kpi proto, Integer lightEventId) {
        throw new UnsupportedOperationException("EQTbmKpi is only written");
    }

    @Override
    public Kpi generateProtocolBufferFromKpi(EQTbmKpi kpi) {
        return new KpiBasePojoAdapter().generateProtocolBufferFromKpi(kpi).newBuilder()
                .timeBasedBearer(kpi.getService() == EQService.TBM_BEARER ? new TbmBearerPojoAdapter().generateProtocolBufferFromKpi(kpi) : null)
                .timeBasedBearerAggregate(kpi.getService() == EQService.TBM_BEARER_AGG ? new TbmBearerPojoAdapter().generateProtocolBufferFromKpi(kpi) : null)
                .battery(kpi.getService() == EQService.TBM_BATTERY ? new Battery.Builder().build() : null)
                .build();
    }
}
