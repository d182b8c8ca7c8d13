/*
 * Base for converting the data a fetcher builds into a RawGateway. Subclasses implement map.
 */
package com.v3d.android.library.gateway.model.abstracts;

import com.v3d.android.library.gateway.model.raw.RawGateway;

abstract public class GatewayDataMapper<D extends GatewayData> {

    public D mLastData = null;

    public GatewayDataMapper() {
    }

    public abstract RawGateway map(D gatewayData);

}
