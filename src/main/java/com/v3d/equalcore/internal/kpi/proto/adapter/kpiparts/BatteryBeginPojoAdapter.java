package com.v3d.equalcore.internal.kpi.proto.adapter.kpiparts;

import com.v3d.equalcore.internal.kpi.part.EQBatteryKpiPart;
import com.v3d.equalcore.internal.kpi.proto.ProtocolBufferWrapper;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiPartProtoAdapter;

import fr.v3d.model.proto.BatteryBegin;

/**
 * Battery at the start of a KPI.
 */
public class BatteryBeginPojoAdapter implements KpiPartProtoAdapter<EQBatteryKpiPart, BatteryBegin> {

    @Override
    public EQBatteryKpiPart generateKpiFromProtocolBuffer(BatteryBegin proto) {
        throw new UnsupportedOperationException("BatteryBegin is only written");
    }

    @Override
    public BatteryBegin generateProtocolBufferFromKpi(EQBatteryKpiPart part) {
        if (part == null) {
            return null;
        }
        return new BatteryBegin.Builder()
                .battery_level(ProtocolBufferWrapper.getValue(part.getProtoBatteryLevel()))
                .battery_level_status(ProtocolBufferWrapper.getValue(part.getProtoBatteryLevelStatus()))
                .battery_power_mode(ProtocolBufferWrapper.getValue(part.getProtoBatteryPowerMode()))
                .build();
    }
}
