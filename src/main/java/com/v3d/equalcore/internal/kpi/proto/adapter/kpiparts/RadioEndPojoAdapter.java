package com.v3d.equalcore.internal.kpi.proto.adapter.kpiparts;

import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;
import com.v3d.equalcore.internal.kpi.proto.ProtocolBufferWrapper;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiPartProtoAdapter;

import fr.v3d.model.proto.RadioEnd;

/**
 * Radio at the end of a KPI.
 */
public class RadioEndPojoAdapter implements KpiPartProtoAdapter<EQRadioKpiPart, RadioEnd> {

    @Override
    public EQRadioKpiPart generateKpiFromProtocolBuffer(RadioEnd proto) {
        throw new UnsupportedOperationException("RadioEnd is only written");
    }

    @Override
    public RadioEnd generateProtocolBufferFromKpi(EQRadioKpiPart part) {
        if (part == null) {
            return null;
        }
        return new RadioEnd.Builder()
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
                .psc(ProtocolBufferWrapper.getValue(part.getPsc()))
                .rnc(ProtocolBufferWrapper.getValue(part.getRnc()))
                .served_quality(ProtocolBufferWrapper.getFloatValue(part.getServedQuality()))
                .apn(ProtocolBufferWrapper.getValue(part.getApn()))
                .snr(ProtocolBufferWrapper.getFloatValue(part.getSnr()))
                .cqi(ProtocolBufferWrapper.getValue(part.getCqi()))
                .pci(ProtocolBufferWrapper.getValue(part.getPci()))
                .enode_b(ProtocolBufferWrapper.getValue(part.getENodeB()))
                .ci(ProtocolBufferWrapper.getValue(part.getCi()))
                .build();
    }
}
