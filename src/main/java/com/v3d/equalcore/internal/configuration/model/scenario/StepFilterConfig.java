/*
 * Holds the single network generation that a scenario step is filtered on, as a serializable value
 * kept in filter lists by ScenarioConfig and BaseStepConfig; toString reports it under the key
 * mGeneration.
 */
package com.v3d.equalcore.internal.configuration.model.scenario;

import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;

import java.io.Serializable;

/**
 * Filter option defined in a scenario step
 */
public class StepFilterConfig implements Serializable
{

    /**
     * Not final, so callers can reassign it after construction.
     */
    public EQNetworkGeneration mNetworkGeneration;

    public StepFilterConfig(EQNetworkGeneration pGeneration)
    {
        mNetworkGeneration = pGeneration;
    }

    /**
     * @return the mobile target network generation
     */
    public EQNetworkGeneration getNetworkGeneration()
    {
        return mNetworkGeneration;
    }

    @Override
    public String toString()
    {
        return "StepFilterConfig{" + "mGeneration=" + mNetworkGeneration + '}';
    }
}
