package com.v3d.equalcore.internal.utils.ip.lookup;

import android.content.Context;

import com.v3d.equalcore.internal.http.service.IpService;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.utils.ip.IpModelCache;
import com.v3d.equalcore.internal.utils.ip.IpRequestOptions;
import com.v3d.equalcore.internal.utils.ip.IpRoamingState;

/**
 * The IP model manager as the connection provider names it; see collector.IpModelManager.
 */
public class IpModelManager extends com.v3d.equalcore.internal.utils.ip.collector.IpModelManager {

    public IpModelManager(Context context, IpRoamingState roamingState, IpService service, IpRequestOptions options, IpModelCache cache, ProviderService provider) {
        super(context, roamingState, service, options, cache, provider);
    }
}
