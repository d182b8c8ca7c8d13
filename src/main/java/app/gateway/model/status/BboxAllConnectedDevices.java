/*
 * Wraps the list of devices connected to the gateway as one API result.
 */
package app.gateway.model.status;

import com.v3d.android.library.gateway.model.abstracts.APIData;

import java.util.List;

import core.gateway.router.devices.ConnectedDevice;

public class BboxAllConnectedDevices implements APIData {
    public final List<ConnectedDevice> mDevicesInformation;

    /**
     * Stores the caller's list reference without copying, so later changes to that list show here
     * too.
     */
    public BboxAllConnectedDevices(List<ConnectedDevice> devicesInformation) {
        mDevicesInformation = devicesInformation;
    }

    @Override
    public String toString() {
        return "BboxAllConnectedDeviceInformation{" +
                "mDevicesInformation=" + mDevicesInformation +
                '}';
    }
}
