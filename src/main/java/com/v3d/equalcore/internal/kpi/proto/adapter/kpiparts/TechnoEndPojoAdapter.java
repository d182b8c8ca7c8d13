/*
 * Maps the technology bearer at the end of a measurement between a KPI and the TechnologyEnd
 * message, mirroring the begin adapter but using end-side data and the agg_bearer_end field.
 * Decoding matches agg_bearer_end against EQNetworkType keys through
 * generateTechnoKpiFromProtocolBuffer; the generic KPI decode always throws. Encoding picks the
 * source by service, reading either end radio info or the technology-end data. Null input gives an
 * empty part when decoding and null when encoding.
 */
package com.v3d.equalcore.internal.kpi.proto.adapter.kpiparts;

import com.v3d.equalcore.internal.kpi.EQKpiBase;
import com.v3d.equalcore.internal.kpi.enums.EQNetworkType;
import com.v3d.equalcore.internal.kpi.part.EQTechnologyKpiPart;
import com.v3d.equalcore.internal.kpi.proto.ProtocolBufferWrapper;
import com.v3d.equalcore.internal.kpi.proto.adapter.KpiPartProtoAdapter;
import com.v3d.equalcore.internal.kpi.proto.adapter.TechnoPartProtoAdapter;

import fr.v3d.model.proto.TechnologyEnd;

/**
 * Implementation of the protocol buffer adapter for the technology end part
 */
public class TechnoEndPojoAdapter implements KpiPartProtoAdapter<EQKpiBase, TechnologyEnd>,
        TechnoPartProtoAdapter<EQTechnologyKpiPart, TechnologyEnd> {

    public TechnoEndPojoAdapter() {
    }

    @Override
    public EQKpiBase generateKpiFromProtocolBuffer(TechnologyEnd technologyProtoEnd) {
        // Throws on every call; end-bearer decoding is available only through
        // generateTechnoKpiFromProtocolBuffer.
        throw new RuntimeException("Not Implemented");
    }

    @Override
    public EQTechnologyKpiPart generateTechnoKpiFromProtocolBuffer(TechnologyEnd technologyProtoEnd) {
        // Built before any check, so a null message or an unmatched value returns a part with no
        // bearer set.
        EQTechnologyKpiPart lTechnoKpi = new EQTechnologyKpiPart();
        if (technologyProtoEnd != null) {
            Integer lBearerVal = ProtocolBufferWrapper.getValue(technologyProtoEnd.agg_bearer_end);
            if (lBearerVal != null) {
                // Linear search over EQNetworkType for the key equal to the wire value; for
                // example 2 picks the constant keyed 2. When no constant matches, the loop ends
                // and the part stays empty.
                for (EQNetworkType lNT : EQNetworkType.values()) {
                    if (lNT.getKey() == lBearerVal.intValue()) {
                        lTechnoKpi.setTechnologyBearer(lNT);
                        // The early return stops at the first match, so the earliest declared
                        // constant wins on duplicate keys.
                        return lTechnoKpi;
                    }
                }
            }
        }
        return lTechnoKpi;
    }

    @Override
    public TechnologyEnd generateProtocolBufferFromKpi(EQKpiBase kpiBase) {

        if (kpiBase != null) {
            TechnologyEnd.Builder lTechnoEndProto = new TechnologyEnd.Builder();
            // SMS, ISHO and MMS send the normalized technology of the end radio info. COVERAGE and
            // NETSTAT send its raw technology key. APPLICATIONS_STATISTICS sends the normalized
            // bearer of the technology-end part. Any other service uses that part's bearer key.
            switch (kpiBase.getService()) {
                case SMS:
                    lTechnoEndProto.agg_bearer_end(ProtocolBufferWrapper.getValue(kpiBase.getRadioInfoEnd().getProtoTechnologyNorm()));
                    break;
                case ISHO:
                    lTechnoEndProto.agg_bearer_end(ProtocolBufferWrapper.getValue(kpiBase.getRadioInfoEnd().getProtoTechnologyNorm()));
                    break;
                case COVERAGE:
                    lTechnoEndProto.agg_bearer_end(ProtocolBufferWrapper.getValue(kpiBase.getRadioInfoEnd().getProtoTechnologyKey()));
                    break;
                case APPLICATIONS_STATISTICS:
                    lTechnoEndProto.agg_bearer_end(ProtocolBufferWrapper.getValue(kpiBase.getTechnologyEnd().getProtoTechnologyBearerNorm()));
                    break;
                case NETSTAT:
                    lTechnoEndProto.agg_bearer_end(ProtocolBufferWrapper.getValue(kpiBase.getRadioInfoEnd().getProtoTechnologyKey()));
                    break;
                case MMS:
                    lTechnoEndProto.agg_bearer_end(ProtocolBufferWrapper.getValue(kpiBase.getRadioInfoEnd().getProtoTechnologyNorm()));
                    break;
                default:
                    lTechnoEndProto.agg_bearer_end(ProtocolBufferWrapper.getValue(kpiBase.getTechnologyEnd().getProtoTechnologyBearerKey()));
            }
            return lTechnoEndProto.build();
        }
        // A null KPI returns null instead of an empty message.
        return null;
    }
}
