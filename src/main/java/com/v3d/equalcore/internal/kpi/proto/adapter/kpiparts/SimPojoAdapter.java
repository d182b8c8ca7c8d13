package com.v3d.equalcore.internal.kpi.proto.adapter.kpiparts;

import com.v3d.equalcore.internal.kpi.part.EQSimKpiPart;
import com.v3d.equalcore.internal.kpi.proto.ProtocolBufferWrapper;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiPartProtoAdapter;

import fr.v3d.model.proto.Sim;

/**
 * SIM of a KPI.
 */
public class SimPojoAdapter implements KpiPartProtoAdapter<EQSimKpiPart, Sim> {

    @Override
    public EQSimKpiPart generateKpiFromProtocolBuffer(Sim proto) {
        throw new UnsupportedOperationException("Sim is only written");
    }

    @Override
    public Sim generateProtocolBufferFromKpi(EQSimKpiPart part) {
        if (part == null) {
            return null;
        }
        return new Sim.Builder()
                .user_preference_data(ProtocolBufferWrapper.getValue(part.getProtoUserPreferenceData()))
                .user_preference_voice(ProtocolBufferWrapper.getValue(part.getProtoUserPreferenceVoice()))
                .user_preference_message(ProtocolBufferWrapper.getValue(part.getProtoUserPreferenceMessage()))
                .mcc(ProtocolBufferWrapper.getValue(part.getProtoMcc()))
                .mnc(ProtocolBufferWrapper.getValue(part.getProtoMnc()))
                .operator_label(ProtocolBufferWrapper.getValue(part.getProtoOperatorLabel()))
                .imsi(ProtocolBufferWrapper.getValue(part.getProtoImsi()))
                .msisdn(ProtocolBufferWrapper.getValue(part.getProtoMsisdn()))
                .build();
    }
}
