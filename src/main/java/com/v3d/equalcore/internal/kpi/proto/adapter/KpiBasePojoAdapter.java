/*
 * Converts a base KPI object into its protocol buffer message, in one direction only, since
 * decoding throws. The mandatory fields are produced first by MandatoryKpiPojoAdapter. A builder
 * obtained from that message then receives the shared header values and every KPI part, each part
 * handled by its own part adapter. The scenario id is normalised to seconds before being written.
 */
package com.v3d.equalcore.internal.kpi.proto.adapter;

import com.v3d.equalcore.internal.enums.EQServiceFactory;
import com.v3d.equalcore.internal.kpi.EQKpiBase;
import com.v3d.equalcore.internal.kpi.part.GatewayKpiPart;
import com.v3d.equalcore.internal.kpi.proto.ProtocolBufferWrapper;
import com.v3d.equalcore.internal.kpi.proto.adapter.kpiparts.ActivityPartPojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.kpiparts.BatteryBeginPojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.kpiparts.BatteryEndPojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.kpiparts.CustomPartPojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.kpiparts.DeviceInformationPojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.kpiparts.FixedLinePartPojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.kpiparts.GpsPojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.kpiparts.HomeGatewayPartPojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.kpiparts.RadioBeginLightPartPojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.kpiparts.RadioEndPojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.kpiparts.SimPojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.kpiparts.TechnoBeginPojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.kpiparts.TechnoEndPojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.kpiparts.WifiBeginPojoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.kpiparts.WifiEndPojoAdapter;

import fr.v3d.model.proto.Kpi;

/**
 * Classe d'adapater générique pour les pbo des KPI
 */
public class KpiBasePojoAdapter implements KpiProtoAdapter<EQKpiBase, Kpi> {


    //SCENARIO ID IN SECONDS
    public static final long MAX_TIMESTAMP_VALUE_IN_SECONDS = 9999999999L;

    /**
     * Method that convert ScenarioId from a ms timestamp to a second timestamp
     * @param scenarioId the scenario id to be converted
     * @return the scenario id in seconds
     */
    private Long getScenarioIdInSeconds(Long scenarioId){

        Long gatewayTimestampInSeconds = scenarioId;
        // Values above 9999999999 (ten digits) are read as milliseconds and divided by 1000 with
        // integer division. For example, 1500000000123 becomes 1500000000, while 1500000000 passes
        // unchanged. A null id is returned as null.
        if(gatewayTimestampInSeconds != null &&
                gatewayTimestampInSeconds > MAX_TIMESTAMP_VALUE_IN_SECONDS){
            //scenarioid was in ms and not more in second, so we divide it
            gatewayTimestampInSeconds = gatewayTimestampInSeconds / 1000;
        }

        return gatewayTimestampInSeconds;
    }

    /**
     * Decoding is not supported by this adapter: every call ends in a RuntimeException, so only
     * the encoding direction can be used.
     */
    @Override
    public EQKpiBase generateKpiFromProtocolBuffer(Kpi pbo, Integer lightEventId) {

        throw new RuntimeException("Not implemented");
    }

    @Override
    public Kpi generateProtocolBufferFromKpi(EQKpiBase data) {

        // Normalised before the builder is created, so scenario_id below receives the seconds
        // value; a null scenario id stays null and is handed to ProtocolBufferWrapper as is.
        final Long scenarioId = getScenarioIdInSeconds(data.getScenarioId());

        // The mandatory adapter builds a complete message first, and the builder taken from it
        // starts from those values; everything set afterwards is added on top of them.
        Kpi.Builder outputBuilder = new MandatoryKpiPojoAdapter().generateProtocolBufferFromKpi(data).newBuilder();

        // The mode is optional: when it is absent, this method does not set mode_id. When it is
        // present, it is mapped to the internal mode, whose key is converted with Integer.valueOf.
        if (data.getMode() != null) {
            outputBuilder.mode_id(ProtocolBufferWrapper.getValue(Integer.valueOf(EQServiceFactory.toInternalMode(data.getMode()).getKey())));
        }

        // The event id is the trigger's server id, or null when there is no trigger. Begin and end
        // techno adapters receive the whole KPI rather than one part. Every other part adapter is
        // called even when its getter returns null, leaving null handling to each adapter.
        outputBuilder
                .scenario_id(ProtocolBufferWrapper.getValue(scenarioId))
                .event_id(ProtocolBufferWrapper.getValue(data.getEventTriggerId() != null ? Integer.valueOf(data.getEventTriggerId().getServerId()) : null))
                .connection_id(ProtocolBufferWrapper.getValue(data.getConnectionId()))
                .iteration(ProtocolBufferWrapper.getValue(data.getIteration()))
                .campaign_id(ProtocolBufferWrapper.getValue(data.getCampaignId()))
                .group_id(ProtocolBufferWrapper.getValue(Integer.valueOf(data.getGroupId())))
                .sim(new SimPojoAdapter().generateProtocolBufferFromKpi(data.getSimInfos()))
                .battery_begin(new BatteryBeginPojoAdapter().generateProtocolBufferFromKpi(data.getBatteryInfoStart()))
                .battery_end(new BatteryEndPojoAdapter().generateProtocolBufferFromKpi(data.getBatteryInfoEnd()))
                .techno_begin(new TechnoBeginPojoAdapter().generateProtocolBufferFromKpi(data))
                .techno_end(new TechnoEndPojoAdapter().generateProtocolBufferFromKpi(data))
                .radio_begin(new RadioBeginLightPartPojoAdapter().generateProtocolBufferFromKpi(data.getRadioInfoStart()))
                .radio_end(new RadioEndPojoAdapter().generateProtocolBufferFromKpi(data.getRadioInfoEnd()))
                .wifi_begin(new WifiBeginPojoAdapter().generateProtocolBufferFromKpi(data.getWifiInfoStart()))
                .wifi_end(new WifiEndPojoAdapter().generateProtocolBufferFromKpi(data.getWifiInfoEnd()))
                .gps(new GpsPojoAdapter().generateProtocolBufferFromKpi(data.getGpsInfos()))
                .activity(new ActivityPartPojoAdapter().generateProtocolBufferFromKpi(data.getActivity()))
                .custom(new CustomPartPojoAdapter().generateProtocolBufferFromKpi(data.getCustomKpiPart()))
                .device_information(new DeviceInformationPojoAdapter().generateProtocolBufferFromKpi(data.getDeviceInformationKpiPart()));

        // Home gateway and fixed line are both built from the same gateway part, and both are
        // skipped when it is absent, leaving those fields unset.
        final GatewayKpiPart gatewayKpiPart = data.getGatewayKpiPart();
        if (gatewayKpiPart != null) {
            outputBuilder
                    .home_gateway(new HomeGatewayPartPojoAdapter().generateProtocolBufferFromKpi(gatewayKpiPart))
                    .fixed_line(new FixedLinePartPojoAdapter().generateProtocolBufferFromKpi(gatewayKpiPart));
        }

        return outputBuilder.build();
    }

}
