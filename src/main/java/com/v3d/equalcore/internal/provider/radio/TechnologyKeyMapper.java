package com.v3d.equalcore.internal.provider.radio;

import com.v3d.equalcore.internal.kpi.enums.EQNetworkType;

/**
 * Key of the technology sent with a radio part. A generic technology (a generation only, such
 * as 4G) is refined by the telephony network type when one is known; the keys of EQNetworkType
 * follow the telephony network types.
 */
public final class TechnologyKeyMapper {

    private TechnologyKeyMapper() {
    }

    public static Integer technologyKey(EQNetworkType technology, Integer telephonyNetworkType) {
        boolean generic = technology == EQNetworkType.GSM_RAT || technology == EQNetworkType.TYPE_2G || technology == EQNetworkType.TYPE_3G
                || technology == EQNetworkType.TYPE_4G || technology == EQNetworkType.TYPE_5G;
        return generic && telephonyNetworkType != null && telephonyNetworkType > 0 ? telephonyNetworkType : technology.getKey();
    }
}
