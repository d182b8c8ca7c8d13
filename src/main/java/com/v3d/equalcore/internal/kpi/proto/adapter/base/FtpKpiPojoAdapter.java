package com.v3d.equalcore.internal.kpi.proto.adapter.base;

import com.v3d.equalcore.internal.kpi.base.EQFtpKpi;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiBasePojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiProtoAdapter;
import fr.v3d.model.proto.Ftp;
import fr.v3d.model.proto.Kpi;

/**
 * FTP transfer KPI (the Ftp message holds no field yet).
 */
public class FtpKpiPojoAdapter implements KpiProtoAdapter<EQFtpKpi, Kpi> {

    @Override
    public EQFtpKpi generateKpiFromProtocolBuffer(Kpi proto, Integer lightEventId) {
        throw new UnsupportedOperationException("EQFtpKpi is only written");
    }

    @Override
    public Kpi generateProtocolBufferFromKpi(EQFtpKpi kpi) {
        return new KpiBasePojoAdapter().generateProtocolBufferFromKpi(kpi).newBuilder()
                .ftp(new Ftp.Builder().build())
                .build();
    }
}
