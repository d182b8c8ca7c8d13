package com.v3d.equalcore.internal.provider.radio.convert;

import com.v3d.android.library.radio.radio.model.Generation;
import com.v3d.android.library.radio.radio.model.NetworkType;
import com.v3d.equalcore.internal.kpi.enums.EQNetworkType;

/**
 * Technology Mapper to reference technology constants inside the old implementation
 */
public class TechnologyMapper {

    /**
     * This will map a Network Type, or a Network Generation inside a single EQNetworkType
     *
     * @param pType       network type
     * @param pGeneration network generation
     * @return EQNetworkType matching the network type, else the network generation
     */
    public static EQNetworkType toTechnology(NetworkType pType, Generation pGeneration) {

        // A type that is null, or that is not listed below, falls through to the generation check,
        // so the type always takes priority when it is mapped.
        if(pType != null) {
            // Priority to the Network Type, and not the Network Generation
            switch (pType) {
                case NETWORK_TYPE_GPRS:
                    return EQNetworkType.GPRS;
                case NETWORK_TYPE_EDGE:
                    return EQNetworkType.EDGE;
                case NETWORK_TYPE_UMTS:
                    return EQNetworkType.UMTS;
                case NETWORK_TYPE_CDMA:
                    return EQNetworkType.CDMA;
                case NETWORK_TYPE_EVDO_0:
                    return EQNetworkType.EVDO_0;
                case NETWORK_TYPE_EVDO_A:
                    return EQNetworkType.EVDO_A;
                case NETWORK_TYPE_1xRTT:
                    return EQNetworkType._1xRTT;
                case NETWORK_TYPE_HSDPA:
                    return EQNetworkType.HSDPA;
                case NETWORK_TYPE_HSUPA:
                    return EQNetworkType.HSUPA;
                case NETWORK_TYPE_HSPA:
                    return EQNetworkType.HSPA;
                case NETWORK_TYPE_IDEN:
                    return EQNetworkType.IDEN;
                case NETWORK_TYPE_EVDO_B:
                    return EQNetworkType.EVDO_B;
                case NETWORK_TYPE_LTE:
                    return EQNetworkType.LTE;
                case NETWORK_TYPE_EHRPD:
                    return EQNetworkType.EHRPD;
                case NETWORK_TYPE_HSPAP:
                    return EQNetworkType.HSPAP;
                case NETWORK_TYPE_GSM:
                    return EQNetworkType.GSM;
                case NETWORK_TYPE_TD_SCDMA:
                    return EQNetworkType.TD_SCDMA;
                case NETWORK_TYPE_IWLAN:
                    return EQNetworkType.IWLAN;
                // Carrier aggregation is reported as LTE_A rather than LTE, so the two stay
                // distinguishable downstream.
                case NETWORK_TYPE_LTE_CA:
                    return EQNetworkType.LTE_A;
                case NETWORK_TYPE_NR:
                    return EQNetworkType.NR;
                /**
                 * Unknown network type falls back to the network generation
                 */
                default:
                    break;
            }
        }

        // Reached only when the type is null or unmapped; the result is then a generation bucket
        // such as TYPE_4G rather than a precise technology.
        if(pGeneration != null) {
            // Else, check the network generation
            switch (pGeneration) {
                case GENERATION_2G:
                    return EQNetworkType.TYPE_2G;
                case GENERATION_3G:
                    return EQNetworkType.TYPE_3G;
                case GENERATION_4G:
                    return EQNetworkType.TYPE_4G;
                case GENERATION_5G:
                    return EQNetworkType.TYPE_5G;
                default:
                    // Other generations are not mapped
                    break;
            }
        }
        // Both inputs null or unmapped gives UNKNOWN; this method never returns null.
        return EQNetworkType.UNKNOWN;
    }

}
