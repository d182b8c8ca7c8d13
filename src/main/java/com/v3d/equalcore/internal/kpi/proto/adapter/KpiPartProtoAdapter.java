package com.v3d.equalcore.internal.kpi.proto.adapter;

/**
 * Converts a KPI part (or a whole KPI, for the parts built from it) to its protobuf message and
 * back.
 */
public interface KpiPartProtoAdapter<K, P> {

    K generateKpiFromProtocolBuffer(P proto);

    P generateProtocolBufferFromKpi(K kpi);
}
