/*
 * Answers coverage and netstat queries by forwarding them to a coverage endpoint, and routes
 * listener registration and clearing to the shared instant-data client. The interface methods take
 * only a long. The two extra public overloads add a SIM slot and call the endpoint's two-argument
 * forms. No state is kept beyond the two constructor references.
 */
package com.v3d.equalcore.inpc.client.manager;

import com.v3d.equalcore.connection.manager.Availability;
import com.v3d.equalcore.external.manager.EQCoverageManager;
import com.v3d.equalcore.external.manager.instantdata.EQInstantDataListener;
import com.v3d.equalcore.external.manager.result.data.cube.EQCoverageResults;
import com.v3d.equalcore.external.manager.result.data.cube.EQNetstatResults;
import com.v3d.equalcore.inpc.client.endpoint.CoverageEndpoint;
import com.v3d.equalcore.inpc.client.endpoint.InstantDataClient;

/**
 * This class manage Coverage API for User Interface
 *
 *
 */
public class CoverageUserInterfaceManagerProxy implements EQCoverageManager, Availability {

	
	/**
	 * AIDL : Coverage User Interface Connector
	 */
	public final CoverageEndpoint mCoverageUserInterfaceCubeConnector;
	/**
	 * Not final, so it can be reassigned later; register, unregister and clear use its value at
	 * call time.
	 */
	public InstantDataClient mInstantDataUserInterfaceAIDL;

	/**
	 * Constructor
	 */
	public CoverageUserInterfaceManagerProxy(final CoverageEndpoint mCoverageCubeConnector,
											 InstantDataClient instantDataUserInterfaceAIDL) {
		mCoverageUserInterfaceCubeConnector = mCoverageCubeConnector;
		this.mInstantDataUserInterfaceAIDL = instantDataUserInterfaceAIDL;
    }

	@Override
	public EQCoverageResults getCoverageResults(final long deleteBefore) {
		// The long is passed through untouched to the one-argument endpoint form, which takes no
		// slot.
		return mCoverageUserInterfaceCubeConnector.getCoverageResults(deleteBefore);
	}

	@Override
	public EQNetstatResults getNetstatResults(long deleteBefore) {
		return mCoverageUserInterfaceCubeConnector.getNetstatResults(deleteBefore);
	}

    @Override
    public boolean isAvailable() {
       // Returns true without consulting either reference.
       return true;
    }

    @Override
    public void registerInstantDataListener(EQInstantDataListener listener) {
        mInstantDataUserInterfaceAIDL.registerCoverageListener(listener);

    }

    @Override
    public void unregisterInstantDataListener(EQInstantDataListener listener) {
        mInstantDataUserInterfaceAIDL.unregisterCoverageListener(listener);
    }

    @Override
    public boolean clearCoverageData(long deleteBeforeTimestamp) {
        // Clearing bypasses the coverage endpoint and goes through the instant-data client, whose
        // result is returned as is.
        return mInstantDataUserInterfaceAIDL.clearCoverageData(deleteBeforeTimestamp);
    }

    public EQCoverageResults getCoverageResults(final long deleteBefore, final int simSlotId) {
        // Same query with a SIM slot; both the long and the int go to the endpoint's two-argument
        // overload.
        return mCoverageUserInterfaceCubeConnector.getCoverageResults(deleteBefore, simSlotId);
    }

    public EQNetstatResults getNetstatResults(final long deleteBefore, final int simSlotId) {
        return mCoverageUserInterfaceCubeConnector.getNetstatResults(deleteBefore, simSlotId);
    }
}
