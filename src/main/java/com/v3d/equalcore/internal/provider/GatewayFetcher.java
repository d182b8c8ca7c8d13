/*
 * Declares a single operation that turns a list of fetch configurations into one raw gateway
 * result.
 */
package com.v3d.equalcore.internal.provider;

import com.v3d.android.library.gateway.model.GatewayDataFetcherConfiguration;
import com.v3d.android.library.gateway.model.raw.RawGateway;

import java.util.List;

public interface GatewayFetcher {

    RawGateway fetchGateways(List<GatewayDataFetcherConfiguration> fetchConfigurations);
}
