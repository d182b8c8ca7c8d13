/*
 * Configures a mail step with a timeout, a password, a sender, a recipient, a subject, a port,
 * incoming and outgoing servers, an attachment value, an attached file name and body content. The
 * constructor stores each value as given in a final field, and getStepExecutor passes this config
 * to a MailStepExecutor, which can read the values through the getters. requiresNetwork returns
 * true, and getService reports MAIL.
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
import com.v3d.equalcore.internal.scenario.mail.MailStepExecutor;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

import java.util.List;

public class MailStepConfig extends BaseStepConfig
{
    /**
     * No unit is applied here; the value is only stored and returned by getTimeout.
     */
    public final int mTimeout;
    public final String mPassword;
    public final String mFrom;
    public final String mTo;
    public final String mSubject;
    public final int mPort;
    public final String mIncomingServer;
    public final String mOutgoingServer;
    /**
     * An int kept separately from mFilename and returned unchanged by getAttachment.
     */
    public final int mAttachment;

    /**
     * Declared above the mFilename field it reads; the constructor sets that field before any
     * call, so the order of declarations does not change the result.
     */
    public String getFilename() {
        return mFilename;
    }

    public String getContent() {
        return mContent;
    }

    /**
     *  Attached file
     */
    public final String mFilename;

    /**
     * Mail content
     */
    public final String mContent;

    /**
     * Constructor
     */
    public MailStepConfig(boolean pMustByPass, boolean pWiFiModeEnabled, List<StepTriggerConfig> pTriggers, List<StepFilterConfig> pFilters, GpsConfig pGps, int pTimeout, String pPassword, String pFrom, String pTo, String pSubject, int pPort, String pIncomingServer, String pOutgoingServer, int pAttachment, String pFilename, String pContent, RoamingMode roamingMode) {
        // Mail steps take WiFi mode from the caller, unlike coverage steps, which force it to
        // false.
        super(pMustByPass, pWiFiModeEnabled, pTriggers, pFilters, pGps, roamingMode);

        mTimeout = pTimeout;
        mPassword = pPassword;
        mFrom = pFrom;
        mTo = pTo;
        mSubject = pSubject;
        mPort = pPort;
        mIncomingServer = pIncomingServer;
        mOutgoingServer = pOutgoingServer;
        mAttachment = pAttachment;
        mFilename = pFilename;
        mContent = pContent;

    }

    public int getAttachment() {
        return mAttachment;
    }

    public String getFrom() {
        return mFrom;
    }

    public String getIncomingServer() {
        return mIncomingServer;
    }

    public String getOutgoingServer() {
        return mOutgoingServer;
    }

    public String getPassword() {
        return mPassword;
    }

    public int getPort() {
        return mPort;
    }

    @Override
    public EQService getService() {
        return EQService.MAIL;
    }

    @Override
    public EQBaseStepExecutor getStepExecutor(Context pContext, KpiTerminationChecker pResultRule, PermissionContext pPermissionContext, KpiAnonymousFilter pAnonymousFilter, ManagerRegistry pServices, ProviderService kpiService, Looper pLooper) {
        // The permission context parameter is ignored; MailStepExecutor gets the context, this
        // config, the filter, the rule, the registry, the provider and the looper.
        return new MailStepExecutor(pContext, this, pAnonymousFilter, pResultRule, pServices, kpiService, pLooper);
    }

    public String getSubject() {
        return mSubject;
    }

    public int getTimeout() {
        return mTimeout;
    }

    public String getTo() {
        return mTo;
    }

    @Override
    public boolean requiresNetwork()
    {
        // Overrides the BaseStepConfig default of false, so a scenario that holds a mail step
        // reports a network requirement of 1.
        return true;
    }
}
