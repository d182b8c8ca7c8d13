package com.v3d.equalcore.internal.kpi.proto.adapter.kpiparts;

import com.v3d.equalcore.internal.kpi.part.EQBatteryKpiPart;
import com.v3d.equalcore.internal.kpi.proto.ProtocolBufferWrapper;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiPartProtoAdapter;

import fr.v3d.model.proto.BatteryEnd;

/**
 * Battery at the end of a KPI.
 */
public class BatteryEndPojoAdapter implements KpiPartProtoAdapter<EQBatteryKpiPart, BatteryEnd> {

    @Override
    public EQBatteryKpiPart generateKpiFromProtocolBuffer(BatteryEnd proto) {
        throw new UnsupportedOperationException("BatteryEnd is only written");
    }

    @Override
    public BatteryEnd generateProtocolBufferFromKpi(EQBatteryKpiPart part) {
        if (part == null) {
            return null;
        }
        return new BatteryEnd.Builder()
                .battery_level(ProtocolBufferWrapper.getValue(part.getProtoBatteryLevel()))
                .battery_level_status(ProtocolBufferWrapper.getValue(part.getProtoBatteryLevelStatus()))
                .battery_power_mode(ProtocolBufferWrapper.getValue(part.getProtoBatteryPowerMode()))
                .build();
    }
}
