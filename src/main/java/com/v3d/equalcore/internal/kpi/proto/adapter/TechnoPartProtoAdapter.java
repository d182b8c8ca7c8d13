package com.v3d.equalcore.internal.kpi.proto.adapter;

/**
 * Reads a technology part back from its protobuf message.
 */
public interface TechnoPartProtoAdapter<T, P> {

    T generateTechnoKpiFromProtocolBuffer(P proto);
}
