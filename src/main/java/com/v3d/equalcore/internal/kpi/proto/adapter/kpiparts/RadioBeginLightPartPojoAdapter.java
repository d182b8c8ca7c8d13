package com.v3d.equalcore.internal.kpi.proto.adapter.kpiparts;

import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;
import com.v3d.equalcore.internal.kpi.proto.ProtocolBufferWrapper;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiPartProtoAdapter;

import fr.v3d.model.proto.RadioBegin;

/**
 * Radio at the start of a KPI (light form).
 */
public class RadioBeginLightPartPojoAdapter implements KpiPartProtoAdapter<EQRadioKpiPart, RadioBegin> {

    @Override
    public EQRadioKpiPart generateKpiFromProtocolBuffer(RadioBegin proto) {
        throw new UnsupportedOperationException("RadioBegin is only written");
    }

    @Override
    public RadioBegin generateProtocolBufferFromKpi(EQRadioKpiPart part) {
        if (part == null) {
            return null;
        }
        return new RadioBegin.Builder()
                .technology_key(ProtocolBufferWrapper.getValue(part.getProtoTechnologyKey()))
                .source(ProtocolBufferWrapper.getValue(part.getProtoSource()))
                .mcc(ProtocolBufferWrapper.getValue(part.getProtoMcc()))
                .mnc(ProtocolBufferWrapper.getValue(part.getProtoMnc()))
                .cid(ProtocolBufferWrapper.getValue(part.getProtoCid()))
                .lac(ProtocolBufferWrapper.getValue(part.getProtoLac()))
                .rssi_dbm(ProtocolBufferWrapper.getValue(part.getProtoRssiDbm()))
                .band(ProtocolBufferWrapper.getValue(part.getProtoBand()))
                .band_label(ProtocolBufferWrapper.getValue(part.getProtoBandLabel()))
                .earfcn(ProtocolBufferWrapper.getValue(part.getProtoEarfcn()))
                .distance_from_cell(ProtocolBufferWrapper.getValue(part.getProtoDistanceFromCell()))
                .served_signal(ProtocolBufferWrapper.getValue(part.getProtoServedSignal()))
                .timing_advance(ProtocolBufferWrapper.getValue(part.getProtoTimingAdvance()))
                .lte_band_width(ProtocolBufferWrapper.getValue(part.getProtoLteBandWidth()))
                .nr_ss_rsrp(ProtocolBufferWrapper.getValue(part.getProtoNrSsRsrp()))
                .nr_ss_rsrq(ProtocolBufferWrapper.getValue(part.getProtoNrSsRsrq()))
                .nr_ss_sinr(ProtocolBufferWrapper.getValue(part.getProtoNrSsSinr()))
                .nci(ProtocolBufferWrapper.getValue(part.getProtoNci()))
                .build();
    }
}
