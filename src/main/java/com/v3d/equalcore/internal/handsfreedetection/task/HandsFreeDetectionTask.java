/*
 * Runs hands-free detection as a scheduled task that reschedules itself. executeTask asks the
 * HandsFreeManager for an async handle, passing a callback that reschedules this task when
 * detection finishes, then runs the handle. stop cancels the handle from the latest run. Without a
 * detector, the task logs a warning and reschedules at once.
 */
package com.v3d.equalcore.internal.handsfreedetection.task;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.api.HandsFreeManager;
import com.v3d.equalcore.internal.handsfreedetection.HandsFreeCallback;
import com.v3d.equalcore.internal.scheduler2.ScheduledTask;
import com.v3d.equalcore.internal.scheduler2.TaskScheduler;
import com.v3d.equalcore.internal.utils.executor.AsyncTaskBase;

/**
 * Implementation of the hands free detection task.
 */
public class HandsFreeDetectionTask implements ScheduledTask {
  /** The hands free type detector. */
  public final HandsFreeManager detector;
  /**
   * Holds the handle from the most recent run with a detector; it stays null until then, and stop
   * does nothing while it is null.
   */
  public AsyncTaskBase handle;

  /**
   * Constructor.
   * @param service to gather info.
   */
  public HandsFreeDetectionTask(HandsFreeManager service) {
    detector = service;
  }

  @Override
  public void executeTask(final TaskScheduler scheduler) {
    if (detector != null) {
      HandsFreeCallback callBack = new HandsFreeCallback() {
        @Override
        public void onFinished() {
          // The next run is scheduled only once the detection reports completion, so two runs from
          // this task never overlap.
          scheduler.schedule(HandsFreeDetectionTask.this);
        }
      };
      handle = detector.getHandsFreeInfo(callBack);
      handle.run();
    } else {
      EQLog.w("V3D-HANDSFREE",
          "Can't start task");
      scheduler.schedule(this);
    }
  }

  @Override
  public void stop() {
    if (handle != null) {
      handle.cancel();
    }
  }
}
