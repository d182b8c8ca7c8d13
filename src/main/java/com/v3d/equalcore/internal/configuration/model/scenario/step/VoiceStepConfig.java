/*
 * Holds the settings for a voice call step, alongside the shared step settings: the number to
 * call, a step timeout, whether SLM is enabled, and an extra time for SLM voice computation. It
 * reports the VOICE service and declares that it does not need a network. getStepExecutor builds a
 * VoiceStepExecutor that receives this object and the PermissionContext. All four fields are final
 * and are copied from the constructor without any validation.
 */
package com.v3d.equalcore.internal.configuration.model.scenario.step;

import android.content.Context;
import android.os.Looper;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.external.manager.onclick.stepdetails.EQOnClickVoiceStepDetail;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.model.GpsConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.StepFilterConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.StepTriggerConfig;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.scenario.EQBaseStepExecutor;
import com.v3d.equalcore.internal.scenario.KpiTerminationChecker;
import com.v3d.equalcore.internal.scenario.voice.VoiceStepExecutor;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

import java.util.List;

/**
 * Step configuration for VOICE step
 */
public class VoiceStepConfig extends BaseStepConfig implements EQOnClickVoiceStepDetail {

    //---------------------------------------------------------
    // Members
    //---------------------------------------------------------
    /**
     * Flag to know if SLM is enabled
     */
    public final boolean mSlmEnable;

    /**
     * Phone number of called number
     */
    public final String mPhoneNumber;

    /**
     * Timeout for step
     */
    public final int mTimeout;

    /**
     * Extra timeout to compute SLM Voice
     */
    public final int mExtraTimeSlmVoiceComputation;

    //---------------------------------------------------------
    // Constructor
    //---------------------------------------------------------
    public VoiceStepConfig(boolean pEnabled, boolean pRepeatable, List<StepTriggerConfig> pTriggers, List<StepFilterConfig> pFilters, GpsConfig pGpsConfig,
                           boolean pSlmEnable, String pPhoneNumber, int pTimeout, int pExtraTimeSlmVoiceComputation, RoamingMode pRoamingMode) {
        // The constructor takes the timeout and the extra SLM time as two adjacent int parameters.
        // Swapping them at a call site still compiles and silently exchanges the two durations, so
        // check the order carefully.
        super(pEnabled, pRepeatable, pTriggers, pFilters, pGpsConfig, pRoamingMode);
        mSlmEnable = pSlmEnable;
        mPhoneNumber = pPhoneNumber;
        mTimeout = pTimeout;
        mExtraTimeSlmVoiceComputation = pExtraTimeSlmVoiceComputation;
    }


    //---------------------------------------------------------
    // Public methods
    //---------------------------------------------------------
    public int getExtraTimeSlmVoiceComputation() {
        // Returned as stored, whether or not SLM is enabled; this class does not tie the extra
        // time to mSlmEnable.
        return mExtraTimeSlmVoiceComputation;
    }

    public String getPhoneNumber() {
        // The number is returned exactly as configured; it is not normalised or checked here.
        return mPhoneNumber;
    }

    @Override
    public EQService getService() {
        return EQService.VOICE;
    }

    @Override
    public boolean requiresNetwork() {
        // Returns false, the same as SmsStepConfig.
        return false;
    }

    @Override
    public EQBaseStepExecutor getStepExecutor(Context pContext, KpiTerminationChecker pKpiTerminationChecker, PermissionContext pPermissionContext, KpiAnonymousFilter pKpiAnonymousFilter, ManagerRegistry pManagerRegistry, ProviderService pProviderService, Looper pLooper) {
        // The PermissionContext is passed last, after the Looper, matching the SMS executor's
        // argument layout. A new executor is created on every call.
        return new VoiceStepExecutor(pContext, this, pKpiAnonymousFilter, pKpiTerminationChecker, pManagerRegistry, pProviderService, pLooper, pPermissionContext);
    }

    public int getTimeOut() {
        return mTimeout;
    }

    /**
     * Returns the flag given to the constructor; the step timeout does not depend on it in this
     * class.
     */
    public boolean isSlmEnable() {
        return mSlmEnable;
    }
}
