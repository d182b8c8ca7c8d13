package com.v3d.equalcore.internal.kpi.proto.adapter.base;

import com.v3d.equalcore.internal.kpi.base.EQNetstatKpi;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiBasePojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiProtoAdapter;
import fr.v3d.model.proto.Kpi;
import fr.v3d.model.proto.Netstat;

/**
 * Network status KPI (the Netstat message holds no field yet).
 */
public class NetstatKpiPojoAdapter implements KpiProtoAdapter<EQNetstatKpi, Kpi> {

    @Override
    public EQNetstatKpi generateKpiFromProtocolBuffer(Kpi proto, Integer lightEventId) {
        throw new UnsupportedOperationException("EQNetstatKpi is only written");
    }

    @Override
    public Kpi generateProtocolBufferFromKpi(EQNetstatKpi kpi) {
        return new KpiBasePojoAdapter().generateProtocolBufferFromKpi(kpi).newBuilder()
                .netstat(new Netstat.Builder().build())
                .build();
    }
}
