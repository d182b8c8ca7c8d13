package com.v3d.equalcore.internal.services.application.statistics.mapping;

import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;

/**
 * Reads back the codes the application statistics cube stores: the network generation is stored
 * as its ordinal, the parsing method and the roaming state as their own codes.
 */
public class NetworkCodeMapper {

    /** The generation stored under this ordinal (UNKNOWN when out of range). */
    public EQNetworkGeneration getNetworkGeneration(int ordinal) {
        EQNetworkGeneration[] values = EQNetworkGeneration.values();
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : EQNetworkGeneration.UNKNOWN;
    }

    public int toGenerationCode(int storedCode) {
        return storedCode;
    }

    public int toDataStatusCode(int storedCode) {
        return storedCode;
    }
}
