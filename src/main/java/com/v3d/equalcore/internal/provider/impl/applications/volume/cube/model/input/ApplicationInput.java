package com.v3d.equalcore.internal.provider.impl.applications.volume.cube.model.input;

import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;

/**
 * Sample without volume that carries the measured interval of a subscriber (the DURATION rows of
 * the application volume cube).
 */
public class ApplicationInput extends ApplicationVolumeSample {

    public ApplicationInput(long beginTimeStamp, long endTimeStamp, String subscriberId, Integer subscriptionId) {
        super(-1, "DURATION", "", "DURATION", -1, -1, EQNetworkGeneration.UNKNOWN, beginTimeStamp, endTimeStamp, 0, 0,
                false, false, subscriberId, subscriptionId);
    }
}
