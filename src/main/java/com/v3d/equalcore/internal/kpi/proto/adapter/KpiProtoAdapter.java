package com.v3d.equalcore.internal.kpi.proto.adapter;

/**
 * Converts a KPI to the protobuf Kpi message that is spooled and sent, and back.
 */
public interface KpiProtoAdapter<K, P> {

    K generateKpiFromProtocolBuffer(P proto, Integer lightEventId);

    P generateProtocolBufferFromKpi(K kpi);
}
