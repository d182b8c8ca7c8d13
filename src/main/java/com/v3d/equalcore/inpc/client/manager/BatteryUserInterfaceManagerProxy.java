/*
 * Serves battery level history by handing both queries to a battery endpoint, while listener
 * registration and data clearing go to the shared instant-data client. Both references come from
 * the constructor, and the class holds no other state.
 */
package com.v3d.equalcore.inpc.client.manager;

import com.v3d.equalcore.connection.manager.Availability;
import com.v3d.equalcore.external.manager.EQBatteryManager;
import com.v3d.equalcore.external.manager.instantdata.EQInstantDataListener;
import com.v3d.equalcore.external.manager.result.data.cube.EQBatteryLevels;
import com.v3d.equalcore.external.manager.result.data.cube.EQLostBatteryLevels;
import com.v3d.equalcore.inpc.client.endpoint.BatteryEndpoint;
import com.v3d.equalcore.inpc.client.endpoint.InstantDataClient;

import java.util.Date;

/**
 * 
 * Battery Manager Implementation
 *
 *
 */
public class BatteryUserInterfaceManagerProxy implements EQBatteryManager, Availability {

	/**
	 * AIDL: Battery Connector
	 */
	public final BatteryEndpoint mBatteryUserInterfaceCubeConnector;
	/**
	 * Not final, unlike the battery endpoint, so it may be swapped after construction; the
	 * listener and clear methods read it at each call.
	 */
	public InstantDataClient mInstantDataUserInterfaceAIDL;

	/**
	 * Constructor
	 * @param batteryCubeConnector Battery User Interface Connector
	 */
	public BatteryUserInterfaceManagerProxy(BatteryEndpoint batteryCubeConnector,
                                            InstantDataClient instantDataUserInterfaceAIDL) {
		mBatteryUserInterfaceCubeConnector = batteryCubeConnector;
		this.mInstantDataUserInterfaceAIDL = instantDataUserInterfaceAIDL;
    }

	@Override
	public EQBatteryLevels getBatteryLevels(Date startTimestamp) {
		// No check is made here on the Date; it goes to the endpoint unchanged.
		return mBatteryUserInterfaceCubeConnector.getBatteryLevels(startTimestamp);
	}

	@Override
	public EQLostBatteryLevels getLostBatteryLevel(Date startTimestamp) {
		// The interface's singular getLostBatteryLevel maps onto the endpoint's plural
		// getLostBatteryLevels with the same argument.
		return mBatteryUserInterfaceCubeConnector.getLostBatteryLevels(startTimestamp);
	}

    @Override
    public boolean isAvailable() {
        // Always true; availability does not depend on either reference.
        return true;
    }

    @Override
    public void registerInstantDataListener(EQInstantDataListener listener) {
        mInstantDataUserInterfaceAIDL.registerBatteryListener(listener);
    }

    @Override
    public void unregisterInstantDataListener(EQInstantDataListener listener) {
        mInstantDataUserInterfaceAIDL.unregisterBatteryListener(listener);
    }

    @Override
	public boolean clearBatteryData(long deleteBeforeTimestamp) {
		// The boolean comes straight from the instant-data client; the battery endpoint takes no
		// part in clearing.
		return mInstantDataUserInterfaceAIDL.clearBatteryData(deleteBeforeTimestamp);
	}

}
