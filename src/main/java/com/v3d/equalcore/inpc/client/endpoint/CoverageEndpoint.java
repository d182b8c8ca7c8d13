/*
 * Reads coverage and netstat results from a local cube store named Coverage, each query wrapped in
 * the inherited callWithRetry under the COVERAGE_MANAGER tag. Each result type has two overloads:
 * one passes null for the SIM card and one passes the caller's card id.
 */
package com.v3d.equalcore.inpc.client.endpoint;

import android.content.Context;

import com.v3d.equalcore.connection.manager.NoOpTracker;
import com.v3d.equalcore.connection.manager.Tracker;
import com.v3d.equalcore.external.manager.result.data.cube.EQCoverageResults;
import com.v3d.equalcore.external.manager.result.data.cube.EQNetstatResults;
import com.v3d.equalcore.internal.coverage.cube.CoverageCubeStore;
import com.v3d.equalcore.service.binding.RetryingCaller;

import java.util.concurrent.Callable;

/**
 * Wrap access to {@link CoverageCubeStore}
 */
public class CoverageEndpoint extends RetryingCaller {

    private final CoverageCubeStore coverageCube;

    public CoverageEndpoint(Context context, NoOpTracker dqaProcessTracker, Tracker nodqaProcessTracker) {
        super(context, dqaProcessTracker, nodqaProcessTracker);

        // Built once per endpoint and shared by all four queries.
        coverageCube = new CoverageCubeStore(context, "Coverage");
    }

    public EQCoverageResults getCoverageResults(final long startDate) {
        return callWithRetry("COVERAGE_MANAGER", "COVERAGE_RESULTS", new Callable<EQCoverageResults>() {

            @Override
            public EQCoverageResults call() {
                // Passes null as the SIM card argument; the overloads below pass the caller's int
                // id instead.
                return coverageCube.getCoverageResults(startDate, null);
            }

        });
    }

    public EQNetstatResults getNetstatResults(final long startDate) {
        return callWithRetry("COVERAGE_MANAGER", "NETSTAT_RESULTS", new Callable<EQNetstatResults>() {

            @Override
            public EQNetstatResults call() {
                return coverageCube.getNetstatResults(startDate, null);
            }

        });
    }

    /**
     * Shares the COVERAGE_RESULTS tag with the single-argument overload, so the tags alone do not
     * tell the two apart; the same holds for the two NETSTAT_RESULTS overloads.
     */
    public EQCoverageResults getCoverageResults(final long startDate, final int simcardId) {
        return callWithRetry("COVERAGE_MANAGER", "COVERAGE_RESULTS", new Callable<EQCoverageResults>() {

            @Override
            public EQCoverageResults call() {
                return coverageCube.getCoverageResults(startDate, simcardId);
            }

        });
    }

    public EQNetstatResults getNetstatResults(final long startDate, final int simcardId) {
        return callWithRetry("COVERAGE_MANAGER", "NETSTAT_RESULTS", new Callable<EQNetstatResults>() {

            @Override
            public EQNetstatResults call() {
                return coverageCube.getNetstatResults(startDate, simcardId);
            }

        });
    }
}
