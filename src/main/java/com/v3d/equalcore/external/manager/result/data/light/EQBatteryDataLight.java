package com.v3d.equalcore.external.manager.result.data.light;

import com.v3d.equalcore.external.manager.result.data.EQEventData;

/**
 * Battery light data interface.
 */
public interface EQBatteryDataLight extends EQEventData {
}
