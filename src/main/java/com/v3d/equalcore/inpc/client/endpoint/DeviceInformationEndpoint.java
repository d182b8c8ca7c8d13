/*
 * Client side of the remote device information service: receiveBinder turns the bound IBinder into
 * a proxy, and getDeviceInformation reads the device description through the inherited
 * callRemoteMethod.
 */
package com.v3d.equalcore.inpc.client.endpoint;

import android.content.Context;
import android.os.IBinder;

import com.v3d.equalcore.connection.manager.NoOpTracker;
import com.v3d.equalcore.connection.manager.Tracker;
import com.v3d.equalcore.device.aidl.DeviceInformationManagerApi;
import com.v3d.equalcore.external.manager.device.EQDevice;
import com.v3d.equalcore.service.binding.BoundServiceConnector;

import java.util.concurrent.Callable;

/**
 * Wrap access to remote {@link DeviceInformationManagerApi}
 */
public class DeviceInformationEndpoint extends BoundServiceConnector {

    private DeviceInformationManagerApi remoteDeviceInfo;

    public DeviceInformationEndpoint(Context context, NoOpTracker dqaProcessTracker, Tracker nodqaProcessTracker) {
        super(context, dqaProcessTracker, nodqaProcessTracker);
    }

    /**
     * No listener is pending in this endpoint, so a lost connection needs no callback, and the
     * proxy is left as it was.
     */
    @Override
    public void onServiceDisconnected() {
        // Do nothing
    }

    @Override
    public void receiveBinder(IBinder service) {
        remoteDeviceInfo = DeviceInformationManagerApi.Stub.asInterface(service);
    }

    @Override
    public String getServiceAction() {
        return "DEVICE_INFORMATION_MANAGER";
    }

    public EQDevice getDeviceInformation() {
        // null is the extra value handed to callRemoteMethod here, where the other endpoints pass
        // 0, -1L or false for their typed results.
        return callRemoteMethod("DEVICE_INFORMATION_MANAGER", "DEVICE_INFORMATION", new Callable<EQDevice>() {

            @Override
            public EQDevice call() throws Exception {
                return remoteDeviceInfo.getDeviceInformation();
            }

        }, null);
    }
}
