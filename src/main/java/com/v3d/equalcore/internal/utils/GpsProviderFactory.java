package com.v3d.equalcore.internal.utils;

import android.content.Context;
import android.os.Looper;

import com.v3d.equalcore.internal.configuration.model.GpsConfig;
import com.v3d.equalcore.internal.provider.GpsCollector;
import com.v3d.equalcore.internal.provider.GpsKpiListener;
import com.v3d.equalcore.internal.provider.ProviderService;

/**
 * Creates the GPS collectors of the background services.
 */
public class GpsProviderFactory {

    public GpsCollector createGpsProvider(Context context, ProviderService provider, GpsConfig config, Looper looper, GpsKpiListener listener) {
        return new GpsCollector(context, provider, config, looper, listener);
    }
}
