package com.v3d.equalcore.internal.kpi.proto.adapter.kpiparts;

import com.v3d.equalcore.internal.kpi.part.EQCustomKpiPart;
import com.v3d.equalcore.internal.kpi.proto.ProtocolBufferWrapper;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiPartProtoAdapter;

import fr.v3d.model.proto.Custom;

/**
 * Custom values of a KPI.
 */
public class CustomPartPojoAdapter implements KpiPartProtoAdapter<EQCustomKpiPart, Custom> {

    @Override
    public EQCustomKpiPart generateKpiFromProtocolBuffer(Custom proto) {
        throw new UnsupportedOperationException("Custom is only written");
    }

    @Override
    public Custom generateProtocolBufferFromKpi(EQCustomKpiPart part) {
        if (part == null) {
            return null;
        }
        return new Custom.Builder()
                .custom_double1(ProtocolBufferWrapper.getValue(part.getProtoCustomDouble1()))
                .custom_double2(ProtocolBufferWrapper.getValue(part.getProtoCustomDouble2()))
                .custom_double3(ProtocolBufferWrapper.getValue(part.getProtoCustomDouble3()))
                .custom_integer1(ProtocolBufferWrapper.getValue(part.getProtoCustomInteger1()))
                .custom_integer2(ProtocolBufferWrapper.getValue(part.getProtoCustomInteger2()))
                .custom_integer3(ProtocolBufferWrapper.getValue(part.getProtoCustomInteger3()))
                .custom_string1(ProtocolBufferWrapper.getValue(part.getProtoCustomString1()))
                .custom_string2(ProtocolBufferWrapper.getValue(part.getProtoCustomString2()))
                .custom_string3(ProtocolBufferWrapper.getValue(part.getProtoCustomString3()))
                .build();
    }
}
