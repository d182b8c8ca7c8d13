package com.v3d.equalcore.device.aidl;

import com.v3d.equalcore.external.manager.device.EQDevice;

/** Device information (DEVICE_INFORMATION_MANAGER). */
interface DeviceInformationManagerApi {
    EQDevice getDeviceInformation();
}
