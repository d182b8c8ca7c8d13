/*
 * Exposes application data-usage statistics and listener hooks by forwarding each call to one of
 * two references given at construction. Every listApplicationStatistics overload ends in the same
 * six-argument endpoint call. Each overload places its own arguments in order and fills the
 * positions it does not take with null. The two volume methods work the same way through a
 * three-argument call. Listener registration and clearing go to the shared instant-data client
 * instead of the statistics endpoint, and the class keeps no state beyond the two references.
 */
package com.v3d.equalcore.inpc.client.manager;

import com.v3d.equalcore.connection.manager.Availability;
import com.v3d.equalcore.external.manager.EQApplicationStatisticsManager;
import com.v3d.equalcore.external.manager.applicationstatistics.ApplicationsDataUsage;
import com.v3d.equalcore.external.manager.instantdata.EQInstantDataListener;
import com.v3d.equalcore.external.manager.result.data.full.EQApplicationStatisticsData;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.inpc.client.endpoint.ApplicationStatisticsEndpoint;
import com.v3d.equalcore.inpc.client.endpoint.InstantDataClient;

import java.util.List;

public class ApplicationStatisticsManagerProxy implements EQApplicationStatisticsManager, Availability {

    /**
     * Receives every query in this class; it is final, so it stays the endpoint passed to the
     * constructor.
     */
    public final ApplicationStatisticsEndpoint mApplicationStatisticsCube;
    /**
     * Not final, so it can be replaced after construction; register, unregister and clear use
     * whatever client it holds at the moment of the call.
     */
    public InstantDataClient mInstantDataUserInterfaceAIDL;

    public ApplicationStatisticsManagerProxy(ApplicationStatisticsEndpoint applicationStatisticsCube,
                                             InstantDataClient instantDataUserInterfaceAIDL) {
        mApplicationStatisticsCube = applicationStatisticsCube;
        mInstantDataUserInterfaceAIDL = instantDataUserInterfaceAIDL;
    }

    @Override
    public List<EQApplicationStatisticsData> listApplicationStatistics(final Long startTimestamp, final Long endTimestamp) {
        // Interface form: only the time window is set, and the package, network generation,
        // system-app flag and slot positions all go as null.
        return mApplicationStatisticsCube.listApplicationStatistics(startTimestamp, endTimestamp, null, null, null, null);
    }

    /**
     * This overload and the String one share their first two parameters, so a bare null as the
     * third argument is an ambiguous call that will not compile without a cast to Integer or
     * String.
     */
    public List<EQApplicationStatisticsData> listApplicationStatistics(Long startTimestamp, Long endTimestamp, 
                                                                       Integer simSlotId) {
        return mApplicationStatisticsCube.listApplicationStatistics(startTimestamp, endTimestamp, null, 
                null, null, simSlotId);
    }

    public List<EQApplicationStatisticsData> listApplicationStatistics(final Long startTimestamp, final Long endTimestamp,
                                                                       final String packageName) {
        return mApplicationStatisticsCube.listApplicationStatistics(startTimestamp, endTimestamp, packageName, null, null, null);
    }

    public List<EQApplicationStatisticsData> listApplicationStatistics(Long startTimestamp, Long endTimestamp,
                                                                       String packageName, EQNetworkGeneration networkGeneration) {
        return mApplicationStatisticsCube.listApplicationStatistics(startTimestamp, endTimestamp, packageName, networkGeneration, null, null);
    }

    public List<EQApplicationStatisticsData> listApplicationStatistics(Long startTimestamp, Long endTimestamp,
                                                                       String packageName, EQNetworkGeneration networkGeneration,
                                                                       Boolean includeSystemApp) {
        return mApplicationStatisticsCube.listApplicationStatistics(startTimestamp, endTimestamp, packageName, networkGeneration, includeSystemApp, null);
    }

    /**
     * The int slot is boxed into the same endpoint parameter that takes null above, so this
     * overload always sends a concrete slot.
     */
    public List<EQApplicationStatisticsData> listApplicationStatistics(Long startTimestamp, Long endTimestamp,
                                                                       String packageName, EQNetworkGeneration networkGeneration,
                                                                       Boolean includeSystemApp, int simSlotId) {
        return mApplicationStatisticsCube.listApplicationStatistics(startTimestamp, endTimestamp, packageName, networkGeneration, includeSystemApp, simSlotId);
    }

    @Override
    public ApplicationsDataUsage getApplicationsVolumesExchanged(final Long startTimestamp, final Long endTimestamp) {
        // Passes null in the slot position; the Integer overload below forwards its slot as given,
        // null included.
        return mApplicationStatisticsCube.getApplicationsVolumesExchanged(startTimestamp, endTimestamp, null);
    }

    public ApplicationsDataUsage getApplicationsVolumesExchanged(Long startTimestamp, Long endTimestamp, Integer simSlotId) {
        return mApplicationStatisticsCube.getApplicationsVolumesExchanged(startTimestamp, endTimestamp, simSlotId);
    }

    @Override
    public boolean isAvailable() {
        // Reports availability unconditionally, without checking either reference.
        return true;
    }

    @Override
    public void registerInstantDataListener(EQInstantDataListener listener) {
        mInstantDataUserInterfaceAIDL.registerApplicationStatisticsListener(listener);
    }

    @Override
    public void unregisterInstantDataListener(EQInstantDataListener listener) {
        mInstantDataUserInterfaceAIDL.unregisterApplicationStatisticsListener(listener);
    }

    @Override
    public boolean clearApplicationsStatisticsData(long deleteBeforeTimestamp) {
        // Clearing runs through the instant-data client, not the statistics endpoint, and returns
        // that client's boolean unchanged.
        return mInstantDataUserInterfaceAIDL.clearApplicationsStatisticsData(deleteBeforeTimestamp);
    }
}
