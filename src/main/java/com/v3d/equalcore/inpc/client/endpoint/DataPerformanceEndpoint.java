/*
 * Reads mobile, Wi-Fi and data-access performance maps from a local cube store named
 * DataPerformance. Each map goes through the inherited callWithRetry under the
 * DATA_PERFORMANCE_MANAGER tag, with a per-map operation tag. Every method forwards its test type
 * and start date unchanged.
 */
package com.v3d.equalcore.inpc.client.endpoint;

import android.content.Context;

import com.v3d.equalcore.connection.manager.NoOpTracker;
import com.v3d.equalcore.connection.manager.Tracker;
import com.v3d.equalcore.external.manager.result.data.cube.EQDataAccessResults;
import com.v3d.equalcore.external.manager.result.data.cube.EQMobilePerfResults;
import com.v3d.equalcore.external.manager.result.data.cube.EQWifiPerfResults;
import com.v3d.equalcore.internal.cube2.CubeDataStore;
import com.v3d.equalcore.service.binding.RetryingCaller;

import java.util.concurrent.Callable;

/**
 * Wrap access to {@link CubeDataStore}
 */
public class DataPerformanceEndpoint extends RetryingCaller {

    private final CubeDataStore dataPerformanceCube;

    public DataPerformanceEndpoint(Context context, NoOpTracker dqaProcessTracker, Tracker nodqaProcessTracker) {
        super(context, dqaProcessTracker, nodqaProcessTracker);

        // One store per endpoint, built in the constructor and shared by all three queries.
        dataPerformanceCube = new CubeDataStore(context, "DataPerformance");
    }

    public EQMobilePerfResults getMobilePerformanceMap(final int testType, final long startDate, final Integer simcardId) {
        return callWithRetry("DATA_PERFORMANCE_MANAGER", "MOBILE_PERFORMANCE_MAP", new Callable<EQMobilePerfResults>() {

            @Override
            public EQMobilePerfResults call() {
                // simcardId is a boxed Integer and is passed through as it is, so a null from the
                // caller reaches the store unchanged.
                return dataPerformanceCube.getMobilePerformanceMap(testType, startDate, simcardId);
            }

        });
    }

    public EQWifiPerfResults getWifiPerformanceMap(final int testType, final long startDate) {
        return callWithRetry("DATA_PERFORMANCE_MANAGER", "WIFI_PERFORMANCE_MAP", new Callable<EQWifiPerfResults>() {

            @Override
            public EQWifiPerfResults call() {
                // The Wi-Fi map takes no SIM card argument, unlike the mobile and data-access
                // maps.
                return dataPerformanceCube.getWifiPerformanceMap(testType, startDate);
            }

        });
    }

    public EQDataAccessResults getDataAccessMap(final int testType, final long startDate, final Integer simcardId) {
        return callWithRetry("DATA_PERFORMANCE_MANAGER", "DATA_ACCESS_MAP", new Callable<EQDataAccessResults>() {

            @Override
            public EQDataAccessResults call() {
                return dataPerformanceCube.getDataAccessMap(testType, startDate, simcardId);
            }

        });
    }
}
