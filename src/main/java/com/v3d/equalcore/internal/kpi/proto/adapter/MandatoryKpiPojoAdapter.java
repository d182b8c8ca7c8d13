package com.v3d.equalcore.internal.kpi.proto.adapter;

import com.v3d.equalcore.internal.kpi.EQKpiBase;
import com.v3d.equalcore.internal.kpi.proto.ProtocolBufferWrapper;

import fr.v3d.model.proto.Kpi;

/**
 * The fields every Kpi message carries: its type (the service name) and its creation time.
 */
public class MandatoryKpiPojoAdapter {

    public Kpi generateProtocolBufferFromKpi(EQKpiBase kpi) {
        return new Kpi.Builder()
                .kpi_type(kpi.getService().name())
                .created_at_agent_ms(ProtocolBufferWrapper.getValue(kpi.getSessionId()))
                .build();
    }
}
