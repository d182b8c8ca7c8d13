package com.v3d.equalcore.internal.kpi.proto.adapter.kpiparts;

import com.v3d.equalcore.internal.kpi.part.EQActivityKpiPart;
import com.v3d.equalcore.internal.kpi.proto.ProtocolBufferWrapper;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiPartProtoAdapter;

import fr.v3d.model.proto.Activity;

/**
 * Activity part of a KPI (Activity message).
 */
public class ActivityPartPojoAdapter implements KpiPartProtoAdapter<EQActivityKpiPart, Activity> {

    @Override
    public EQActivityKpiPart generateKpiFromProtocolBuffer(Activity proto) {
        throw new UnsupportedOperationException("Activity is only written");
    }

    @Override
    public Activity generateProtocolBufferFromKpi(EQActivityKpiPart part) {
        if (part == null) {
            return null;
        }
        return new Activity.Builder()
                .confidence(ProtocolBufferWrapper.getValue(part.getProtoConfidence()))
                .timestamp(ProtocolBufferWrapper.getValue(part.getProtoTimestamp()))
                .timestamp_in_seconds(ProtocolBufferWrapper.getValue(part.getProtoTimestampInSeconds()))
                .timestamp_in_string(ProtocolBufferWrapper.getValue(part.getProtoTimestampInString()))
                .build();
    }
}
