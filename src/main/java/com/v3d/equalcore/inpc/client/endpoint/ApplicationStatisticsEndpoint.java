/*
 * Exposes application statistics read from a local query cube that the constructor opens. Listing
 * runs inside the inherited callWithRetry under the APP_STATS_MANAGER and LIST tags. The
 * data-usage query calls the cube directly, without that wrapper.
 */
package com.v3d.equalcore.inpc.client.endpoint;

import android.content.Context;

import com.v3d.equalcore.connection.manager.NoOpTracker;
import com.v3d.equalcore.connection.manager.Tracker;
import com.v3d.equalcore.external.manager.applicationstatistics.ApplicationsDataUsage;
import com.v3d.equalcore.external.manager.result.data.full.EQApplicationStatisticsData;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.internal.services.application.statistics.cube.read.ApplicationStatisticsQueryCube;
import com.v3d.equalcore.service.binding.RetryingCaller;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Wrap access to {@link com.v3d.equalcore.internal.services.application.statistics.cube.read.ApplicationStatisticsQueryCube}
 */
public class ApplicationStatisticsEndpoint extends RetryingCaller {

    private final ApplicationStatisticsQueryCube cube;

    public ApplicationStatisticsEndpoint(Context context, NoOpTracker dqaProcessTracker, Tracker nodqaProcessTracker) {
        super(context, dqaProcessTracker, nodqaProcessTracker);

        // The store is built with a file name, a numeric argument and an interface name, all fixed
        // here, so every instance of this endpoint reads the same database.
        cube = new ApplicationStatisticsQueryCube(context, "CubeDatabase.db", 15, "ApplicationStatisticsCubeUserInterface");
    }

    public List<EQApplicationStatisticsData> listApplicationStatistics(final Long start, final Long end, final String packageName, final EQNetworkGeneration netGen, final Boolean isAppInForeground, final Integer subscriberId) {

        return callWithRetry("APP_STATS_MANAGER", "LIST", new Callable<List<EQApplicationStatisticsData>>() {

            @Override
            public List<EQApplicationStatisticsData> call() {
                // Copies the cube's result into a new ArrayList so the caller gets its own list; a
                // null result from the cube would make this constructor throw
                // NullPointerException.
                return new ArrayList<>(cube.queryApplicationStatistics(start, end, packageName, netGen, isAppInForeground, subscriberId));
            }

        });
    }

    public ApplicationsDataUsage getApplicationsVolumesExchanged(final Long start, final Long end, final Integer subscriberID) {
        // Unlike the listing, this call does not go through callWithRetry, so any exception from
        // the cube reaches the caller as it is.
        return cube.queryDataUsage(start, end, subscriberID);
    }

}
