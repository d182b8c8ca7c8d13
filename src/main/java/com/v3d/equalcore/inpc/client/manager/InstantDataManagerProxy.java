/*
 * Builds one proxy per instant-data area and hands them out, all wired to a single instant-data
 * client taken from the registry. The constructor first fetches that client, then creates the
 * seven area proxies. Each proxy gets its own endpoint from the registry plus the shared client,
 * so register, unregister and clear calls made through any of them reach the same client. The
 * getters return these same instances on every call, and clearDataFromCubes goes to the shared
 * client directly.
 */
package com.v3d.equalcore.inpc.client.manager;

import com.v3d.equalcore.connection.manager.Availability;
import com.v3d.equalcore.connection.manager.EndpointRegistry;
import com.v3d.equalcore.external.manager.EQApplicationStatisticsManager;
import com.v3d.equalcore.external.manager.EQBatteryManager;
import com.v3d.equalcore.external.manager.EQCoverageManager;
import com.v3d.equalcore.external.manager.EQDataPerformanceManager;
import com.v3d.equalcore.external.manager.EQHandsFreeManager;
import com.v3d.equalcore.external.manager.EQInstantDataManager;
import com.v3d.equalcore.external.manager.EQTechnologyManager;
import com.v3d.equalcore.external.manager.EQVoiceManager;
import com.v3d.equalcore.inpc.client.endpoint.InstantDataClient;

/**
 * Manager Proxy for {@link EQInstantDataManager}
 *
 */
public class InstantDataManagerProxy implements EQInstantDataManager, Availability {

    /**
     * Shared by this class and by every area proxy it creates; final, so all of them keep the same
     * client for the life of this object.
     */
    public final InstantDataClient mInstantDataUserInterfaceAIDL;

    public final EQApplicationStatisticsManager mApplicationStatisticsManager;
    public final EQHandsFreeManager mHandsFreeManager;
    public final EQVoiceManager mVoiceManager;
    public final EQCoverageManager mCoverageManager;
    public final EQTechnologyManager mTechnologyManager;
    public final EQDataPerformanceManager mDataPerformanceManager;
    public final EQBatteryManager mBatteryManager;

    public InstantDataManagerProxy(EndpointRegistry endpointRegistry) {
        // Assigned before the proxies are built because each one is given this field, and Java
        // rejects reading a final field before its assignment in the constructor.
        mInstantDataUserInterfaceAIDL = endpointRegistry.getInstantDataEndpoint();
        // The registry is asked for each endpoint only once, here; the manager fields are final
        // and never rebuilt.
        mApplicationStatisticsManager = new ApplicationStatisticsManagerProxy(endpointRegistry.getApplicationStatisticsEndpoint(), mInstantDataUserInterfaceAIDL);
        mHandsFreeManager = new HandsFreeManagerProxy(endpointRegistry.getHandsFreeEndpoint(), mInstantDataUserInterfaceAIDL);
        mVoiceManager = new VoiceUserInterfaceManagerProxy(endpointRegistry.getVoiceEndpoint(), mInstantDataUserInterfaceAIDL);
        mCoverageManager = new CoverageUserInterfaceManagerProxy(endpointRegistry.getCoverageEndpoint(), mInstantDataUserInterfaceAIDL);
        mTechnologyManager = new TechnologyUserInterfaceManagerProxy(endpointRegistry.getTechnologyEndpoint(), mInstantDataUserInterfaceAIDL);
        mDataPerformanceManager = new DataPerformanceUserInterfaceManagerProxy(endpointRegistry.getDataPerformanceEndpoint(),
                mInstantDataUserInterfaceAIDL);
        mBatteryManager = new BatteryUserInterfaceManagerProxy(endpointRegistry.getBatteryEndpoint(), mInstantDataUserInterfaceAIDL);
    }

    @Override
    public EQApplicationStatisticsManager getApplicationsStatisticsManager() {
       // Hands back the instance made in the constructor, so repeated calls return the same proxy.
       return mApplicationStatisticsManager;
    }

    @Override
    public EQBatteryManager getBatteryManager() {
        return mBatteryManager;
    }

    @Override
    public EQCoverageManager getCoverageManager() {
        return mCoverageManager;
    }

    @Override
    public EQDataPerformanceManager getDataPerformanceManager() {
        return mDataPerformanceManager;
    }

    @Override
    public EQHandsFreeManager getHandsFreeManager() {
        return mHandsFreeManager;
    }

    @Override
    public EQTechnologyManager getTechnologyManager() {
        return mTechnologyManager;
    }

    @Override
    public EQVoiceManager getVoiceManager() {
        return mVoiceManager;
    }

    @Override
    public boolean isAvailable() {
        // Always true, independent of the client and the area proxies.
        return true;
    }

    @Override
    public void clearDataFromCubes() {
        // Goes straight to the shared client rather than through any area proxy's clear method.
        mInstantDataUserInterfaceAIDL.clearDataFromCubes();
    }

}
