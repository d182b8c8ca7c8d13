/*
 * Holds the settings for a video streaming step, alongside the shared step settings: a provider, a
 * video identifier, a timeout and a latency flag. The step reports the VIDEO_STREAMING service and
 * declares that it needs a network. getStepExecutor builds a VideoStepExecutor around this object,
 * so the executor reads these values back through the getters. The fields here are final and set
 * only in the constructor, and the class also implements EQOnClickVideoStepDetail.
 */
package com.v3d.equalcore.internal.configuration.model.scenario.step;

import android.content.Context;
import android.os.Looper;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.external.manager.onclick.stepdetails.EQOnClickVideoStepDetail;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.model.GpsConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.StepFilterConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.StepTriggerConfig;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.scenario.EQBaseStepExecutor;
import com.v3d.equalcore.internal.scenario.KpiTerminationChecker;
import com.v3d.equalcore.internal.scenario.video.VideoStepExecutor;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

import java.util.List;

/**
 * Configuration for VIDEO step
 */
public class VideoStepConfig extends BaseStepConfig implements EQOnClickVideoStepDetail {


    //---------------------------------------------------------
    // Members
    //---------------------------------------------------------
    /**
     * Provider value
     */
    public final EQVideoProvider mProvider;
    /**
     * ID of video
     */
    public final String mVideoId;

    /**
     * Timeout
     */
    public final int mTimeout;

    /**
     * Latency enabled
     */
    public final boolean mLatencyEnabled;

    //---------------------------------------------------------
    // Constructor
    //---------------------------------------------------------
    public VideoStepConfig(boolean pEnabled, boolean pRepeatable, List<StepTriggerConfig> pTriggers, List<StepFilterConfig> pFilters, GpsConfig pGpsConfig,
                           EQVideoProvider pProvider, String pVideoId, int pTimeout, boolean pLatencyEnabled, RoamingMode pRoamingMode) {

        // The parent receives the shared settings first. Provider, video id, timeout and latency
        // flag are then stored without checks, so a null provider or id, or a zero timeout, is
        // kept as given.
        super(pEnabled, pRepeatable, pTriggers, pFilters, pGpsConfig, pRoamingMode);
        mProvider = pProvider;
        mVideoId = pVideoId;
        mTimeout = pTimeout;
        mLatencyEnabled = pLatencyEnabled;
    }


    //---------------------------------------------------------
    // Public methods
    //---------------------------------------------------------
    public EQVideoProvider getProvider() {
        // Returns the provider exactly as passed to the constructor, which may be null.
        return mProvider;
    }

    @Override
    public EQService getService() {
        // The step maps to the VIDEO_STREAMING service, not a separate VIDEO value.
        return EQService.VIDEO_STREAMING;
    }

    @Override
    public boolean requiresNetwork() {
        return true;
    }

    @Override
    public EQBaseStepExecutor getStepExecutor(Context pContext, KpiTerminationChecker pKpiTerminationChecker, PermissionContext pPermissionContext, KpiAnonymousFilter pKpiAnonymousFilter, ManagerRegistry pManagerRegistry, ProviderService pProviderService, Looper pLooper) {
        // The executor receives this config but not the PermissionContext, unlike the SMS and
        // voice steps. A new executor is built on each call.
        return new VideoStepExecutor(pContext, this,pKpiAnonymousFilter, pKpiTerminationChecker, pManagerRegistry, pProviderService, pLooper);
    }

    /**
     * Spelled getTimeOut with a capital O, as in the Voice and Web configs, whereas SmsStepConfig
     * uses getTimeout. Callers must use the exact spelling of each class.
     */
    public int getTimeOut() {
        return mTimeout;
    }

    public String getVideoId() {
        return mVideoId;

    }
    /**
     * The flag has no default here; it is always the value given to the constructor.
     */
    public boolean isLatencyEnabled() {
        return mLatencyEnabled;
    }
}
