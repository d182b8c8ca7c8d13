package com.v3d.equalcore.internal.kpi.proto.adapter;

/**
 * Converts a time based monitoring KPI to its protobuf message, and the message back to the part.
 */
public interface TbmPartProtoAdapter<K, T, P> {

    T generateKpiFromProtocolBuffer(P proto);

    P generateProtocolBufferFromKpi(K kpi);
}
