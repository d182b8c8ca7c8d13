package com.v3d.equalcore.internal.alerting.engine.callbacks;

/**
 * Hooks through which the alerting cubes tell the engine that new volume, battery or voice data is stored.
 */
public interface AlertLifecycle
{
    void onNewVolumeData();
    void onNewBatteryData();
    void onNewVoiceData();
}
