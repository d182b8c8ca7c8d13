/*
 * Answers mean and best technology map queries from a cube reader, which the constructor opens on
 * the store named Techno. Both getters wrap their reader call in the inherited callWithRetry. Each
 * uses the TECHNOLOGY_MANAGER label with its own operation name and returns whatever callWithRetry
 * yields.
 */
package com.v3d.equalcore.inpc.client.endpoint;

import android.content.Context;

import com.v3d.equalcore.connection.manager.NoOpTracker;
import com.v3d.equalcore.connection.manager.Tracker;
import com.v3d.equalcore.service.binding.RetryingCaller;
import com.v3d.equalcore.external.manager.result.data.cube.EQBestTechnologyResults;
import com.v3d.equalcore.external.manager.result.data.cube.EQMeanTechnologyResults;
import com.v3d.equalcore.internal.cube.techno.TechnoCubeReader;

import java.util.concurrent.Callable;

public class TechnologyEndpoint extends RetryingCaller {

    /**
     * Both getters share this reader, which is created once per endpoint.
     */
    public final TechnoCubeReader technologyStore;

    public TechnologyEndpoint(Context context, NoOpTracker noOpTracker, Tracker tracker) {
        super(context, noOpTracker, tracker);
        this.technologyStore = new TechnoCubeReader(context, "Techno");
    }

    /**
     * mapIndex, minTime and simSlot are passed through to the cube reader unchanged, and
     * simSlot may be null.
     */
    public EQMeanTechnologyResults getMeanTechnology(final int mapIndex, final long minTime, final Integer simSlot) {
        return callWithRetry("TECHNOLOGY_MANAGER", "MEAN_TECHNOLOGY_MAP", new Callable<EQMeanTechnologyResults>() {
            @Override
            public EQMeanTechnologyResults call() {
                return technologyStore.getMeanTechnoMap(mapIndex, minTime, simSlot);
            }
        });
    }

    /**
     * Mirrors getMeanTechnology but asks the reader for the best technology map instead of the
     * mean one. mapIndex, minTime and simSlot are passed through the same way.
     */
    public EQBestTechnologyResults getBestTechnology(final int mapIndex, final long minTime, final Integer simSlot) {
        return callWithRetry("TECHNOLOGY_MANAGER", "BEST_TECHNOLOGY_MAP", new Callable<EQBestTechnologyResults>() {
            @Override
            public EQBestTechnologyResults call() {
                return technologyStore.getBestTechnoMap(mapIndex, minTime, simSlot);
            }
        });
    }
}
