package com.v3d.equalcore.internal.handsfreedetection;

/**
 * Callback to listen for task end notification.
 */
public interface HandsFreeCallback {

  /**
   * Called when the hands-free detection work ends. HandsFreeDetectionTask reschedules itself from
   * here.
   */
  public void onFinished();
}
