package com.v3d.equalcore.internal.scenario.serializer;

import com.v3d.equalcore.internal.configuration.model.scenario.StepConfig;

/**
 * Interface of PojoSerializer for {@link StepConfig}
 */
public interface StepSerializer<T extends StepConfig> 
{
	/**
	 * Serialize {@link StepConfig}
	 */
	public String serialize(T pStepEntity);
	
	/**
	 * Deserialize {@link StepConfig}
	 */
	public T deserialize (String pJson);
}
