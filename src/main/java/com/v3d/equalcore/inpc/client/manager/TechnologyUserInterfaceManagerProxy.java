package com.v3d.equalcore.inpc.client.manager;

import com.v3d.equalcore.connection.manager.Availability;
import com.v3d.equalcore.external.manager.EQTechnologyManager;
import com.v3d.equalcore.external.manager.instantdata.EQInstantDataListener;
import com.v3d.equalcore.external.manager.result.data.cube.EQBestTechnologyResults;
import com.v3d.equalcore.external.manager.result.data.cube.EQMeanTechnologyResults;
import com.v3d.equalcore.inpc.client.endpoint.InstantDataClient;
import com.v3d.equalcore.inpc.client.endpoint.TechnologyEndpoint;

public class TechnologyUserInterfaceManagerProxy implements EQTechnologyManager, Availability {

    /**
     * AIDL Ui cube
     */
    public final TechnologyEndpoint mTechnologyUserInterfaceCubeConnector;

    /**
     * AIDL Ui instant data
     */
    public InstantDataClient mInstantDataUserInterfaceAIDL;

    /**
     * Constructor
     * @param pResultCubeConnector AIDL Cube manager
     * @param pLocationORMProxy AIDL instant data manager
     */
    public TechnologyUserInterfaceManagerProxy(TechnologyEndpoint pResultCubeConnector, InstantDataClient pLocationORMProxy){
        // The cube connector is final and serves only the best and mean map queries. Clearing and
        // listeners go through the instant data client.
        mTechnologyUserInterfaceCubeConnector = pResultCubeConnector;
        // pLocationORMProxy is stored as the instant data client. This field is public and not
        // final, so it can be replaced after construction.
        mInstantDataUserInterfaceAIDL = pLocationORMProxy;
    }

    /**
     * clear technology data from this date
     * @param pTimeStamp the time stamp from which to clear data
     * @return true if the data are clear or false in other case
     */
    @Override
    public boolean clearTechnologyData(long pTimeStamp) {
        // The timestamp is passed unchanged, and the returned flag is the client's own answer.
        return mInstantDataUserInterfaceAIDL.clearTechnologyData(pTimeStamp);
    }

    /**
     * Get Best technology map
     * @param pMapIndex map index
     * @param pMinTime min time stamp allowed in result
     * @return {@link com.v3d.equalcore.external.manager.result.data.cube.EQBestTechnologyResults} or null
     */
    @Override
    public EQBestTechnologyResults getBestTechnologyMap(int pMapIndex, long pMinTime) {
        //Ask for data
        return mTechnologyUserInterfaceCubeConnector.getBestTechnology(pMapIndex, pMinTime, null );
    }

    /**
     * Get mean technology map
     * @param pMapIndex map index
     * @param pMinTime min time stamp allowed in result
     * @return {@link com.v3d.equalcore.external.manager.result.data.cube.EQMeanTechnologyResults} or null
     */
    @Override
    public EQMeanTechnologyResults getMeanTechnologyMap(int pMapIndex, long pMinTime) {
        //Ask for data
        return mTechnologyUserInterfaceCubeConnector.getMeanTechnology(pMapIndex, pMinTime, null );
      }
    /**
     * Register an instant data listener using IPC
     * @param pEQInstantDataListener listener to register
     */
    @Override
    public void registerInstantDataListener(EQInstantDataListener pEQInstantDataListener) {
        // The listener is forwarded as is. No local list is kept, so this proxy neither
        // deduplicates nor tracks registrations.
        mInstantDataUserInterfaceAIDL.registerTechnologyListener(pEQInstantDataListener);
    }

    /**
     * Unregister an existing instant data listener using IPC
     * @param pEQInstantDataListener data to unregister
     */
    @Override
    public void unregisterInstantDataListener(EQInstantDataListener pEQInstantDataListener) {
        // Unregistering goes to the same client that handled registration.
        mInstantDataUserInterfaceAIDL.unregisterTechnologyListener(pEQInstantDataListener);
    }

    /**
     * Get Best technology map
     * @param pMapIndex map index
     * @param pMinTime min time stamp allowed in result
     * @param pEQCauseId associated event id
     * @return {@link com.v3d.equalcore.external.manager.result.data.cube.EQBestTechnologyResults} or null
     */
    @Override
    public EQBestTechnologyResults getBestTechnologyMap(int pMapIndex, long pMinTime, int pEQCauseId) {
        //Ask for data
        return mTechnologyUserInterfaceCubeConnector.getBestTechnology(pMapIndex, pMinTime, pEQCauseId );
    }

    /**
     * Get mean technology map
     * @param pMapIndex map index
     * @param pMinTime min time stamp allowed in result
     * @param pEQCauseId associated event id
     * @return {@link com.v3d.equalcore.external.manager.result.data.cube.EQMeanTechnologyResults} or null
     */
    @Override
    public EQMeanTechnologyResults getMeanTechnologyMap(int pMapIndex, long pMinTime, int pEQCauseId) {
        //Ask for data
        return mTechnologyUserInterfaceCubeConnector.getMeanTechnology(pMapIndex, pMinTime, pEQCauseId);
    }

    @Override
    public boolean isAvailable() {
        // Always true, whatever the state of either endpoint.
        return true;
    }
}
