/*
 * Callbacks through which a scenario executor hears about its steps: start, events, results,
 * finish, configuration, errors and state changes, plus pause, start, stop and resume. Only
 * onStepError returns a value, which goes back to the caller.
 */
package com.v3d.equalcore.internal.scenario;

import com.v3d.equalcore.internal.configuration.model.scenario.StepConfig;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;

/**
 * Step callback to notify a scenario executor
 */
public interface StepExecutorCallback {

	public void onStepStarted(int tui, int order, EQBaseStepExecutor step);
	public void onStepEvent(int event);
	public void onStepResult(int tui, int order, EQBaseStepExecutor step, EQKpiInterface kpi);
	public void onStepFinished(int tui, int order, EQBaseStepExecutor step, int stepCount, int test, EQKpiInterface kpi, int size, int size2);
	public void onStepConfig(int order, StepConfig stepConfig);
	public boolean onStepError(int order, String error);
	public void onStepState(int state);
	public void onStepPause();
	public void onStepStart();
	public void onStepStop();
	public void onStepResume();
}
