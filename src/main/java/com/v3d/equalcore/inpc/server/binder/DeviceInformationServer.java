/*
 * Exposes a single read of device information to other processes. The stub fetches the device
 * manager from the kernel registry by name on each call and returns its EQDevice directly.
 */
package com.v3d.equalcore.inpc.server.binder;

import com.v3d.equalcore.device.aidl.DeviceInformationManagerApi;
import com.v3d.equalcore.external.manager.device.EQDevice;
import com.v3d.equalcore.inpc.server.BaseProxy;
import com.v3d.equalcore.internal.KernelApi;
import com.v3d.equalcore.internal.api.DeviceManager;

/**
 * An inter process protocol for retrieving the Device information manager
 */
public class DeviceInformationServer extends BaseProxy {

    public DeviceInformationServer() {
        mStub = new DeviceInformationManagerApi.Stub() {

            @Override
            public EQDevice getDeviceInformation() {
                return toAPI().getDeviceInformation();
            }
        };
    }

    /**
     * @return The device information manager
     */
    private DeviceManager toAPI() {
        // The cast throws ClassCastException if the instance registered under this name is not a
        // DeviceManager.
        return (DeviceManager) KernelApi.getManagerByName("device_information_manager");
    }

    @Override
    public Object createStub() {
        return mStub;
    }
}
