/*
 * Maps the technology bearer at the start of a measurement between a KPI and the TechnologyBegin
 * message. Decoding goes only through generateTechnoKpiFromProtocolBuffer, which matches the
 * agg_bearer integer against EQNetworkType keys; the generic KPI decode always throws. Encoding
 * chooses the source of agg_bearer by the KPI's service, taking either start radio info or the
 * technology-start data. Null input gives an empty part when decoding and null when encoding.
 */
package com.v3d.equalcore.internal.kpi.proto.adapter.kpiparts;

import com.v3d.equalcore.internal.kpi.EQKpiBase;
import com.v3d.equalcore.internal.kpi.enums.EQNetworkType;
import com.v3d.equalcore.internal.kpi.part.EQTechnologyKpiPart;
import com.v3d.equalcore.internal.kpi.proto.ProtocolBufferWrapper;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiPartProtoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.TechnoPartProtoAdapter;

import fr.v3d.model.proto.TechnologyBegin;

/**
 * Implementation of the protocol buffer adapter for the technology begin part
 */
public class TechnoBeginPojoAdapter implements KpiPartProtoAdapter<EQKpiBase, TechnologyBegin>,
        TechnoPartProtoAdapter<EQTechnologyKpiPart, TechnologyBegin> {


    public TechnoBeginPojoAdapter() {
    }

    @Override
    public EQKpiBase generateKpiFromProtocolBuffer(TechnologyBegin technologyProtoBegin) {
        // Throws on every call, so callers must use generateTechnoKpiFromProtocolBuffer to decode
        // this message.
        throw new RuntimeException("Not Implemented");
    }

    @Override
    public EQTechnologyKpiPart generateTechnoKpiFromProtocolBuffer(TechnologyBegin technologyProtoBegin) {
        // The part is created first, so a null message or an unknown bearer still returns a part,
        // with its bearer left unset.
        EQTechnologyKpiPart lTechnoKpi = new EQTechnologyKpiPart();
        if (technologyProtoBegin != null) {
            Integer lNetworkType = ProtocolBufferWrapper.getValue(technologyProtoBegin.agg_bearer);
            if (lNetworkType != null) {
                // Linear search for the constant whose getKey equals the wire value; for example
                // agg_bearer 5 selects the constant keyed 5, and a value no constant uses leaves
                // the bearer unset.
                for (EQNetworkType lNT : EQNetworkType.values()) {
                    if (lNT.getKey() == lNetworkType.intValue()) {
                        lTechnoKpi.setTechnologyBearer(lNT);
                        // Returning on the first match means that, if two constants share a key,
                        // the one declared first wins.
                        return lTechnoKpi;
                    }
                }
            }
        }
        return lTechnoKpi;
    }

    @Override
    public TechnologyBegin generateProtocolBufferFromKpi(EQKpiBase kpiBase) {
        if (kpiBase != null) {
            TechnologyBegin.Builder lTechnnoBeginProto = new TechnologyBegin.Builder();
            // SMS, ISHO and MMS send the normalized technology of the start radio info. COVERAGE
            // and NETSTAT send its raw technology key. APPLICATIONS_STATISTICS sends the
            // normalized bearer of the technology-start part. Every other service falls to default
            // and sends that part's bearer key.
            switch (kpiBase.getService()) {
                case SMS:
                    lTechnnoBeginProto.agg_bearer(ProtocolBufferWrapper.getValue(kpiBase.getRadioInfoStart().getProtoTechnologyNorm()));
                    break;
                case ISHO:
                    lTechnnoBeginProto.agg_bearer(ProtocolBufferWrapper.getValue(kpiBase.getRadioInfoStart().getProtoTechnologyNorm()));
                    break;
                case COVERAGE:
                    lTechnnoBeginProto.agg_bearer(ProtocolBufferWrapper.getValue(kpiBase.getRadioInfoStart().getProtoTechnologyKey()));
                    break;
                case APPLICATIONS_STATISTICS:
                    lTechnnoBeginProto.agg_bearer(ProtocolBufferWrapper.getValue(kpiBase.getTechnologyStart().getProtoTechnologyBearerNorm()));
                    break;
                case NETSTAT:
                    lTechnnoBeginProto.agg_bearer(ProtocolBufferWrapper.getValue(kpiBase.getRadioInfoStart().getProtoTechnologyKey()));
                    break;
                case MMS:
                    lTechnnoBeginProto.agg_bearer(ProtocolBufferWrapper.getValue(kpiBase.getRadioInfoStart().getProtoTechnologyNorm()));
                    break;
                default:
                    lTechnnoBeginProto.agg_bearer(ProtocolBufferWrapper.getValue(kpiBase.getTechnologyStart().getProtoTechnologyBearerKey()));
            }
            return lTechnnoBeginProto.build();
        }
        // A null KPI yields no message.
        return null;
    }
}
