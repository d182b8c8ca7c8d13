package com.v3d.equalcore.external.manager;

import com.v3d.equalcore.external.manager.device.EQDevice;

/** Information on the device (manager 1300). */
public interface EQDeviceInformationManager extends EQManagerInterface {
    EQDevice getDeviceInformation();
}
