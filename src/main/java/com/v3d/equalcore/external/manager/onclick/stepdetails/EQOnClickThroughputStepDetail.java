package com.v3d.equalcore.external.manager.onclick.stepdetails;

import com.v3d.equalcore.external.manager.result.enums.EQNetworkDetailedGeneration;

/**
 * Interface that represent the throughput part of a scenario coming from onCLick
 */
public interface EQOnClickThroughputStepDetail extends EQOnClickStepDetail {


    /**
     * Returns the settings that apply to the given network generation.
     */
    EQOnClickThroughputStepDetailTechnology getStepDetail(EQNetworkDetailedGeneration pNetworkDetailedGeneration);
}
