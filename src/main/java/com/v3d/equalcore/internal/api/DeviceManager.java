/*
 * Component exposing one query that returns device information as an EQDevice.
 */
package com.v3d.equalcore.internal.api;

import com.v3d.equalcore.external.manager.device.EQDevice;

public interface DeviceManager extends Component{
    EQDevice getDeviceInformation();
}
