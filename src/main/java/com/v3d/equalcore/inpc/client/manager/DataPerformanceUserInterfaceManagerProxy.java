/*
 * Gives access to data-access, mobile and Wi-Fi performance maps by forwarding each query to a
 * data-performance endpoint. Listener registration and clearing go to the shared instant-data
 * client. For data access and mobile performance, the interface methods pass null as the
 * endpoint's third argument, and the two extra overloads pass a SIM slot in that position instead.
 * The Wi-Fi query has no slot argument at either level. Both references come from the constructor.
 */
package com.v3d.equalcore.inpc.client.manager;

import com.v3d.equalcore.connection.manager.Availability;
import com.v3d.equalcore.external.manager.EQDataPerformanceManager;
import com.v3d.equalcore.external.manager.instantdata.EQInstantDataListener;
import com.v3d.equalcore.external.manager.result.data.cube.EQDataAccessResults;
import com.v3d.equalcore.external.manager.result.data.cube.EQMobilePerfResults;
import com.v3d.equalcore.external.manager.result.data.cube.EQWifiPerfResults;
import com.v3d.equalcore.inpc.client.endpoint.DataPerformanceEndpoint;
import com.v3d.equalcore.inpc.client.endpoint.InstantDataClient;

public class DataPerformanceUserInterfaceManagerProxy implements EQDataPerformanceManager, Availability {

	
	/**
	 * Data Peformance User Interface Connector
	 */
	public final DataPerformanceEndpoint mDataPerformanceUserInterfaceCubeConnector;
	/**
	 * Not final, so it can be replaced after construction; the listener and clear calls read it
	 * each time.
	 */
	public InstantDataClient mInstantDataUserInterfaceAIDL;

	/**
	 * Constructor
	 * @param mDataPerformanceCubeConnector Data Performance Connector
	 */
	public DataPerformanceUserInterfaceManagerProxy(DataPerformanceEndpoint mDataPerformanceCubeConnector,
                                                    InstantDataClient instantDataUserInterfaceAIDL) {
		mDataPerformanceUserInterfaceCubeConnector = mDataPerformanceCubeConnector;
        this.mInstantDataUserInterfaceAIDL = instantDataUserInterfaceAIDL;
    }

	@Override
	public EQDataAccessResults getDataAccessMap(int period, long deleteBeforeTimestamp) {
		// period and deleteBeforeTimestamp go through unchanged; the null fills the slot position,
		// which the overload further down fills with its int.
		return mDataPerformanceUserInterfaceCubeConnector.getDataAccessMap(period, deleteBeforeTimestamp, null);
	}

	@Override
	public EQMobilePerfResults getMobilePerformanceMap(int period, long deleteBeforeTimestamp) {
		return mDataPerformanceUserInterfaceCubeConnector.getMobilePerformanceMap(period, deleteBeforeTimestamp, null);
	}

	@Override
	public EQWifiPerfResults getWifiPerformanceMap(int period, long deleteBeforeTimestamp) {
		// Unlike the other two maps, the endpoint's Wi-Fi call takes only two arguments, so this
		// class offers no slot variant for it.
		return mDataPerformanceUserInterfaceCubeConnector.getWifiPerformanceMap(period, deleteBeforeTimestamp);
	}

    @Override
    public boolean isAvailable() {
        // Always reports available, whatever the two references hold.
        return true;
    }

    @Override
    public void registerInstantDataListener(EQInstantDataListener listener) {
        mInstantDataUserInterfaceAIDL.registerDataPerformanceListener(listener);
    }

    @Override
    public void unregisterInstantDataListener(EQInstantDataListener listener) {
        mInstantDataUserInterfaceAIDL.unregisterDataPerformanceListener(listener);
    }

    @Override
    public boolean clearDataPerformanceData(long deleteBeforeTimestamp) {
        // Returns the instant-data client's boolean unchanged; the performance endpoint is not
        // involved.
        return mInstantDataUserInterfaceAIDL.clearDataPerformanceData(deleteBeforeTimestamp);
    }

    public EQDataAccessResults getDataAccessMap(int period, long deleteBeforeTimestamp, final int simSlotId) {
        // The int slot is boxed into the endpoint parameter that also accepts null, so this path
        // always sends a concrete slot.
        return mDataPerformanceUserInterfaceCubeConnector.getDataAccessMap(period, deleteBeforeTimestamp, simSlotId);
    }

    public EQMobilePerfResults getMobilePerformanceMap(int period, long deleteBeforeTimestamp, final int simSlotId) {
        // Mobile counterpart of the overload above, with the same argument order and a boxed slot.
        return mDataPerformanceUserInterfaceCubeConnector.getMobilePerformanceMap(period, deleteBeforeTimestamp, simSlotId);
    }
}
