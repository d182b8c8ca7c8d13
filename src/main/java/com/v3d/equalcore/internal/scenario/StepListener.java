/*
 * Receiver of a step executor's output. EQBaseStepExecutor calls it for results, raw-data reports,
 * readiness, configuration and errors.
 */
package com.v3d.equalcore.internal.scenario;

import com.v3d.equalcore.internal.configuration.model.scenario.StepConfig;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;

public abstract interface StepListener {
  /**
   * From EQBaseStepExecutor it is called at most once per step, with a null KPI when the result
   * was filtered out.
   */
  public abstract void onResult(EQKpiInterface kpi, long currentCollectDuration);
  
  public abstract void onConfig(int order, StepConfig config);
  
  public abstract boolean onError(int order, String error);
  
  /**
   * collectOrder is never negative when it comes from EQBaseStepExecutor.onRawData.
   */
  public abstract void onKpiReport(int collectOrder, int bufferOrder, EQKpiInterface data);
  
  public abstract void onStepReady();
}
