package com.v3d.equalcore.internal.scenario.step.http.socket;

import com.v3d.equalcore.internal.kpi.part.EQHttpKpiPart;

/**
 * Progress callbacks from a transfer task, identified by its index in the step. Each event has a
 * variant that also carries the KPI part. The tasks here call onTransferUpdate(int) on the first
 * response byte (GET) or after the POST headers are flushed.
 */
public interface HttpTaskListener {

	/**
	 * Notify that a transfer is starting
	 * @param taskIndex The task index that has started.
	 */
    void onTransferStart(int taskIndex);

	/**
	 * Notify that a transfer is starting
	 * @param taskIndex The task index that has started.
	 * @param kpi kpi part for this transfer.
	 */
    void onTransferStart(int taskIndex, EQHttpKpiPart kpi);

	/**
	 * Notify that a transfer has ended
	 * @param taskIndex The task index that has stopped.
	 */
    void onTransferEnd(int taskIndex);

	/**
	 * Notify that a transfer has ended
	 * @param taskIndex The task index that has stopped.
	 * @param kpi kpi part for this transfer.
	 */
    void onTransferEnd(int taskIndex, EQHttpKpiPart kpi);

	/**
	 * Notify that the transmission has been updated
	 * @param taskIndex The task index that has been updated.
	 */
	void onTransferUpdate(int taskIndex);

	/**
	 * Notify that the transmission has been updated
	 * @param taskIndex The task index that has been updated.
	 * @param kpi kpi part for this transfer.
	 */
    void onTransferUpdate(int taskIndex, EQHttpKpiPart kpi);

	/**
	 * Error occured during the task
	 * @param taskIndex The task index that has encountered an error.
	 */
	void onTransferError(int taskIndex);

	/**
	 * Error occured during the task
	 * @param taskIndex The task index that has encountered an error.
	 * @param kpi kpi part for this transfer.
	 */
    void onTransferError(int taskIndex, EQHttpKpiPart kpi);
}
