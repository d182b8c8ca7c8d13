/*
 * Converts between the time-based bearer protocol buffer message and the TBM KPI data. Decoding
 * fills a new EQTbmKpiPart with the duration and termination message, and records any bearer or
 * netstat value as an event entry. Encoding reads the code and duration from the KPI's TBM part,
 * but reads netstat and bearer generation from the KPI itself. A null input gives an empty part
 * when decoding and null when encoding.
 */
package com.v3d.equalcore.internal.kpi.proto.adapter.kpiparts;

import com.v3d.equalcore.internal.kpi.base.EQTbmKpi;
import com.v3d.equalcore.internal.kpi.part.EQTbmKpiPart;
import com.v3d.equalcore.internal.kpi.proto.ProtocolBufferWrapper;
import com.v3d.equalcore.internal.kpi.proto.adapter.TbmPartProtoAdapter;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.utils.NetworkEnumMapper.NetworkGenerationMapper;

import fr.v3d.model.proto.TimeBasedBearer;

/**
 * Implementation of the protocol buffer adapter for the EQTbmKpi to protocol buffer object
 */
public class TbmBearerPojoAdapter implements TbmPartProtoAdapter<EQTbmKpi, EQTbmKpiPart, TimeBasedBearer>
{

    public TbmBearerPojoAdapter()
    {
    }

    @Override
    public EQTbmKpiPart generateKpiFromProtocolBuffer(TimeBasedBearer modelProtoTBM)
    {
        // The part is created before the null check, so a null message still returns an empty part
        // instead of null.
        EQTbmKpiPart lTbmPart = new EQTbmKpiPart();

        if (modelProtoTBM != null)
        {
            // The message carries the duration as int32, and the wrapper widens it to the long the
            // part stores.
            lTbmPart.setDuration(ProtocolBufferWrapper.getLongValueFromInt32(modelProtoTBM.duration_time_ms));

            lTbmPart.setTerminaisonCodeMsg(ProtocolBufferWrapper.getValue(modelProtoTBM.code_msg));

            //Bearer changes
            Integer lBearerVal = ProtocolBufferWrapper.getValue(modelProtoTBM.aggr_bearer_radio);
            // The event is added only when the message holds the field, and the value is stored as
            // text, so a bearer of 3 is recorded as "3".
            if (modelProtoTBM.aggr_bearer_radio != null)
            {
                lTbmPart.addValue(EQKpiEvents.RADIO_BEARER_CHANGED, String.valueOf(lBearerVal));
            }

            Integer lNetstatVal = ProtocolBufferWrapper.getValue(modelProtoTBM.netstat);
            // Netstat follows the same rule: no entry when the field is absent.
            if (modelProtoTBM.netstat != null)
            {
                lTbmPart.addValue(EQKpiEvents.RADIO_NETSTAT_CHANGED, String.valueOf(lNetstatVal));
            }

        }
        return lTbmPart;
    }

    @Override
    public TimeBasedBearer generateProtocolBufferFromKpi(EQTbmKpi bearerKpi)
    {

        if (bearerKpi != null)
        {
            TimeBasedBearer.Builder bearerProto = new TimeBasedBearer.Builder();

            // The bearer generation is first turned into its numeric code by
            // NetworkGenerationMapper and then boxed, so the wire field holds that code and not
            // the enum.
            bearerProto.code_msg(ProtocolBufferWrapper.getValue(bearerKpi.getTbmKpiPart().getProtoTerminaisonCodeMsg()))
                    .duration_time_ms(ProtocolBufferWrapper.getValue(bearerKpi.getTbmKpiPart().getProtoDuration()))
                    .netstat(ProtocolBufferWrapper.getValue(Integer.valueOf(bearerKpi.getNetstat())))
                    .aggr_bearer_radio(ProtocolBufferWrapper.getValue(Integer.valueOf(NetworkGenerationMapper.networkGenerationToCode(bearerKpi.getAggBearerRadio()))));

            return bearerProto.build();
        }
        // A null KPI produces no message at all.
        return null;
    }
}
