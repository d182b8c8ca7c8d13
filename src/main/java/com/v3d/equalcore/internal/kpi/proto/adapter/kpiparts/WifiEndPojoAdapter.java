package com.v3d.equalcore.internal.kpi.proto.adapter.kpiparts;

import com.v3d.equalcore.internal.kpi.part.EQWiFiKpiPart;
import com.v3d.equalcore.internal.kpi.proto.ProtocolBufferWrapper;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiPartProtoAdapter;

import fr.v3d.model.proto.WifiEnd;

/**
 * Wi-Fi at the end of a KPI.
 */
public class WifiEndPojoAdapter implements KpiPartProtoAdapter<EQWiFiKpiPart, WifiEnd> {

    @Override
    public EQWiFiKpiPart generateKpiFromProtocolBuffer(WifiEnd proto) {
        throw new UnsupportedOperationException("WifiEnd is only written");
    }

    @Override
    public WifiEnd generateProtocolBufferFromKpi(EQWiFiKpiPart part) {
        if (part == null) {
            return null;
        }
        return new WifiEnd.Builder()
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
