package com.v3d.equalcore.internal.configuration.model.scenario.step;

import android.content.Context;
import android.os.Looper;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.internal.configuration.model.GpsConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.StepFilterConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.StepTriggerConfig;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.scenario.EQBaseStepExecutor;
import com.v3d.equalcore.internal.scenario.KpiTerminationChecker;
import com.v3d.equalcore.internal.scenario.ping.PingStepExecutor;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;
import com.v3d.equalcore.internal.api.ManagerRegistry;

import java.util.List;

/**
 * The Ping specific step configuration
 *
 */
public class PingStepConfig extends BaseStepConfig
{
    /**
     * The host url to send the ping to
     */
    public final String mUrl;

    /**
     * Ping timeout value
     */
    public final int mTimeout;

    /**
     * Instantiates a new Ping step config.
     *
     * @param isEnabled  the is enabled
     * @param isSilent   the is silent
     * @param triggers   the triggers
     * @param filters    the filters
     * @param gpsConfig  the GPS configuration
     * @param roamingMode the roaming mode
     * @param url        The url to send Pings to
     * @param timeout    The timeout for pings
     */
    public PingStepConfig(boolean isEnabled, boolean isSilent, List<StepTriggerConfig> triggers, List<StepFilterConfig> filters,
            GpsConfig gpsConfig, String url, int timeout, RoamingMode roamingMode)
    {
        // Base step fields are set first; url and timeout are stored as given, with no check for
        // null, empty or range.
        super(isEnabled, isSilent, triggers, filters, gpsConfig, roamingMode);
        mUrl = url;
        mTimeout = timeout;
    }

    /**
     * A ping always needs network access, whatever the target url.
     */
    @Override
    public boolean requiresNetwork()
    {
        return true;
    }

    @Override
    public EQService getService()
    {
        return EQService.PING;
    }

    /**
     * The timeout value associated with this ping step
     *
     * @return the timeout value
     */
    public int getTimeout()
    {
        return mTimeout;
    }

    /**
     * The target URL of the ping
     *
     * @return the URL as a {@link String}
     */
    public String getUrl()
    {
        return mUrl;
    }

    /**
     * Each call returns a new executor given this config, the filter, checker, registries and
     * looper; the permission context is not passed on.
     */
    @Override
    public EQBaseStepExecutor getStepExecutor(Context context, KpiTerminationChecker checker,
            PermissionContext permissionContext, KpiAnonymousFilter filter, ManagerRegistry managerRegistry,
            ProviderService providerService, Looper looper)
    {
        return new PingStepExecutor(context, this, filter, checker, managerRegistry, providerService, looper);
    }
}
