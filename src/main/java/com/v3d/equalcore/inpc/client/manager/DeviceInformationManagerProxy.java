/*
 * Supplies device information by querying a device-information endpoint that it looks up from the
 * registry once, at construction.
 */
package com.v3d.equalcore.inpc.client.manager;

import com.v3d.equalcore.connection.manager.Availability;
import com.v3d.equalcore.connection.manager.EndpointRegistry;
import com.v3d.equalcore.external.manager.EQDeviceInformationManager;
import com.v3d.equalcore.external.manager.device.EQDevice;
import com.v3d.equalcore.inpc.client.endpoint.DeviceInformationEndpoint;

/**
 * EQDeviceInformationManager implementation for UI process
 *
 */
public class DeviceInformationManagerProxy implements EQDeviceInformationManager, Availability {
	
	/**
	 * Device information AIDL Connector
	 */
	public DeviceInformationEndpoint mDeviceInformationAIDL;

	/**
	 * Constructor
	 * @param endpointRegistry registry providing the device information AIDL connector
	 */
	public DeviceInformationManagerProxy(EndpointRegistry endpointRegistry) {
		// The endpoint is read from the registry only here; later calls use this stored reference
		// and never consult the registry again.
		mDeviceInformationAIDL = endpointRegistry.getDeviceInformationEndpoint();
	}

	@Override
	public EQDevice getDeviceInformation() {
		// The EQDevice comes straight from the endpoint with nothing added or checked here.
		return mDeviceInformationAIDL.getDeviceInformation();
	}

    @Override
    public boolean isAvailable() {
        // Reports true unconditionally.
        return true;
    }
}
