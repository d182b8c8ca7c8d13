/*
 * Holds the settings for an SMS test step, on top of the shared step settings passed to
 * BaseStepConfig: the number to send to, the message text and a timeout. getService and
 * requiresNetwork describe the step. getStepExecutor turns the config into a runnable
 * SmsStepExecutor that receives this object itself, so the executor can read the number, content
 * and timeout back through the getters. The fields declared here are final and are set only once,
 * in the constructor.
 */
package com.v3d.equalcore.internal.configuration.model.scenario.step;

import android.content.Context;
import android.os.Looper;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.model.GpsConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.StepFilterConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.StepTriggerConfig;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.scenario.EQBaseStepExecutor;
import com.v3d.equalcore.internal.scenario.KpiTerminationChecker;
import com.v3d.equalcore.internal.scenario.sms.SmsStepExecutor;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

import java.util.List;

/**
 * Configuration for SMS step
 */
public class SmsStepConfig extends BaseStepConfig {


    //---------------------------------------------------------
    // Members
    //---------------------------------------------------------
    /**
     * Phone number of sending SMS
     */
    public final String mNumber;
    /**
     * SMS content
     */
    public final String mContent;

    /**
     * Timeout
     */
    public final int mTimeout;


    //---------------------------------------------------------
    // Constructor
    //---------------------------------------------------------
    public SmsStepConfig(boolean pEnabled, boolean pRepeatable, List<StepTriggerConfig> pTriggers, List<StepFilterConfig> pFilters, GpsConfig pGpsConfig,
                         String pNumber, String pContent, int pTimeout, RoamingMode pRoamingMode) {

        // The shared settings must go to the parent before the fields here are assigned. No value
        // is checked, so a null number or content, or a zero or negative timeout, is stored
        // exactly as given.
        super(pEnabled, pRepeatable, pTriggers, pFilters, pGpsConfig, pRoamingMode);
        mNumber = pNumber;
        mContent = pContent;
        mTimeout = pTimeout;
    }



    //---------------------------------------------------------
    // Public methods
    //---------------------------------------------------------
    public String getContent() {
        return mContent;
    }

    public String getNumber() {
        return mNumber;
    }

    @Override
    public EQService getService() {
        return EQService.SMS;
    }

    @Override
    public boolean requiresNetwork() {
        // Declares that this step does not need a network, as VoiceStepConfig does; the Web, Video
        // and Spooler configs return true.
        return false;
    }

    @Override
    public EQBaseStepExecutor getStepExecutor(Context pContext, KpiTerminationChecker pKpiTerminationChecker, PermissionContext pPermissionContext, KpiAnonymousFilter pKpiAnonymousFilter, ManagerRegistry pManagerRegistry, ProviderService pProviderService, Looper pLooper) {
        // Each call builds a new executor with this config as its second argument. Unlike the
        // Spooler, Video and Web executors, it also receives the PermissionContext, passed last.
        // The argument order differs from this method's own parameter order, so keep the two
        // aligned when editing.
        return new SmsStepExecutor(pContext, this,pKpiAnonymousFilter, pKpiTerminationChecker, pManagerRegistry, pProviderService, pLooper, pPermissionContext);
    }

    /**
     * Returns the timeout as stored, with no unit conversion or default. Note that this getter is
     * spelled getTimeout, while the Video, Voice and Web configs use getTimeOut.
     */
    public int getTimeout() {
        return mTimeout;
    }

}
