package com.v3d.equalcore.internal.kpi.proto.adapter.kpiparts;

import com.v3d.equalcore.internal.kpi.part.EQWiFiKpiPart;
import com.v3d.equalcore.internal.kpi.proto.ProtocolBufferWrapper;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiPartProtoAdapter;

import fr.v3d.model.proto.WifiBegin;

/**
 * Wi-Fi at the start of a KPI.
 */
public class WifiBeginPojoAdapter implements KpiPartProtoAdapter<EQWiFiKpiPart, WifiBegin> {

    @Override
    public EQWiFiKpiPart generateKpiFromProtocolBuffer(WifiBegin proto) {
        throw new UnsupportedOperationException("WifiBegin is only written");
    }

    @Override
    public WifiBegin generateProtocolBufferFromKpi(EQWiFiKpiPart part) {
        if (part == null) {
            return null;
        }
        return new WifiBegin.Builder()
                .type(ProtocolBufferWrapper.getValue(part.getProtoType()))
                .bssid(ProtocolBufferWrapper.getValue(part.getProtoBssid()))
                .ssid(ProtocolBufferWrapper.getValue(part.getProtoSsid()))
                .rssi(ProtocolBufferWrapper.getValue(part.getProtoRssi()))
                .frequency(ProtocolBufferWrapper.getValue(part.getProtoFrequency()))
                .is_5g_compatible(ProtocolBufferWrapper.getValue(part.getProto5GCompatible()))
                .bandwidth(ProtocolBufferWrapper.getValue(part.getProtoBandwidth()))
                .distance(ProtocolBufferWrapper.getValue(part.getProtoDistance()))
                .channel(ProtocolBufferWrapper.getValue(part.getProtoChannel()))
                .internet_service_provider(ProtocolBufferWrapper.getValue(part.getProtoInternetServiceProvider()))
                .speed(ProtocolBufferWrapper.getValue(part.getProtoSpeed()))
                .security(ProtocolBufferWrapper.getValue(part.getProtoSecurity()))
                .build();
    }
}
