package com.v3d.equalcore.internal.kpi.proto.adapter.base;

import com.v3d.equalcore.internal.kpi.base.EQBootKpi;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiBasePojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiProtoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.kpiparts.DeviceInformationPojoAdapter;
import fr.v3d.model.proto.Boot;
import fr.v3d.model.proto.Kpi;

/**
 * Boot KPI with the device information.
 */
public class BootKpiPojoAdapter implements KpiProtoAdapter<EQBootKpi, Kpi> {

    @Override
    public EQBootKpi generateKpiFromProtocolBuffer(Kpi proto, Integer lightEventId) {
        throw new UnsupportedOperationException("EQBootKpi is only written");
    }

    @Override
    public Kpi generateProtocolBufferFromKpi(EQBootKpi kpi) {
        return new KpiBasePojoAdapter().generateProtocolBufferFromKpi(kpi).newBuilder()
                .boot(new Boot.Builder().build())
                .device_information(new DeviceInformationPojoAdapter().generateProtocolBufferFromDevice(kpi.getDeviceKpiPart()))
                .build();
    }
}
