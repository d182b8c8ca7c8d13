/*
 * Builds a user-metrics processor for a numeric scope. Only type 0 yields a processor: a
 * BearerMetricProcessor wired with a registered-cellular filter, a max-value selector, the
 * best-bearer cube and its selector, a boot sender and the provider service. Any other type
 * returns null. Fetching the cube can throw NotInitializedException, which propagates to the
 * caller.
 */
package com.v3d.equalcore.internal.tasks.usermetrics;

import com.v3d.equalcore.internal.cube.exception.NotInitializedException;
import com.v3d.equalcore.internal.database.cube.SdkCubeDatabase;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.services.usermetrics.cubes.bearer.BestCustomerBearerMetricCube;
import com.v3d.equalcore.internal.services.usermetrics.cubes.bearer.BestCustomerBearerMetricCubeSelector;
import com.v3d.equalcore.internal.services.usermetrics.processors.bearer.BearerMetricProcessor;
import com.v3d.equalcore.internal.tasks.usermetrics.bearer.filter.MaxValueSelector;
import com.v3d.equalcore.internal.tasks.usermetrics.bearer.filter.RegisteredCellularFilter;
import com.v3d.equalcore.internal.tasks.usermetrics.boot.BestUserTechnoBootSender;
import com.v3d.equalcore.internal.tasks.usermetrics.processor.UserMetricsProcessor;

public class BearerProcessorFactory {

    public final SdkCubeDatabase cubeRegistry;
    public final ProviderService provider;

    public BearerProcessorFactory(SdkCubeDatabase cubeRegistry, ProviderService provider) {
        this.cubeRegistry = cubeRegistry;
        this.provider = provider;
    }

    /**
     * Callers must handle a null result for unsupported types.
     */
    public UserMetricsProcessor createProcessor(int type) throws NotInitializedException {
        switch (type) {
            // technology scope
            case 0:
                // The same cube instance feeds the processor, and its database builds the
                // selector, so both work on one cube.
                BestCustomerBearerMetricCube bestCube = cubeRegistry.getCube(BestCustomerBearerMetricCube.class);
                // Every call builds a fresh filter, selector and boot sender around the cube from
                // the registry.
                return new BearerMetricProcessor(new RegisteredCellularFilter(), new MaxValueSelector(), bestCube, new BestCustomerBearerMetricCubeSelector(bestCube.getDatabase()), new BestUserTechnoBootSender(), provider);

            // Any type other than 0, for example 1, produces no processor.
            default:
                return null;
        }
    }
}
