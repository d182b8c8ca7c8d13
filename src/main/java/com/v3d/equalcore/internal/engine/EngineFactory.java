/*
 * Holds the inputs for one configuration build and returns the ConfigurationMapper that matches
 * the kernel mode. FULL mode gets an AgentConfigBuilder, which is not given the provider filter.
 * Every other mode gets a ManagerConfigFactory, the only builder here that receives
 * scheduleConfig.
 */
package com.v3d.equalcore.internal.engine;

import com.v3d.equalcore.internal.configuration.customer.EqualoneConfig;
import com.v3d.equalcore.internal.configuration.server.model.ServerConfiguration;
import com.v3d.equalcore.internal.rule.filter.ProviderFilter;
import com.v3d.equalcore.internal.configuration.mapper.ConfigurationMapper;
import com.v3d.equalcore.internal.agentconfig.AgentConfigBuilder;
import com.v3d.equalcore.internal.manager.factory.ManagerConfigFactory;
import com.v3d.equalcore.internal.engine.settings.PrivacySettingsManager;
import com.v3d.equalcore.internal.kernel.KernelMode;
import com.v3d.equalcore.internal.license2.License;
import com.v3d.equalcore.internal.utils.safemode.SafeModeState;

public class EngineFactory {

    public final EqualoneConfig customerConfig;

    public final ServerConfiguration serverConfig;

    public final PrivacySettingsManager reportConfig;

    /**
     * Read only in the non-FULL branch of createKernel.
     */
    public final ProviderFilter scheduleConfig;

    public final SafeModeState safeModeState;

    public final boolean reportingEnabled;

    public EngineFactory(EqualoneConfig customerConfig, ServerConfiguration serverConfig, PrivacySettingsManager reportConfig,
                         ProviderFilter scheduleConfig, SafeModeState safeModeState, boolean reportingEnabled) {
        this.customerConfig = customerConfig;
        this.serverConfig = serverConfig;
        this.reportConfig = reportConfig;
        this.scheduleConfig = scheduleConfig;
        this.safeModeState = safeModeState;
        this.reportingEnabled = reportingEnabled;
    }

    public ConfigurationMapper createKernel(KernelMode kernelMode, License license) {
        // Any mode other than FULL takes the default branch. A null kernelMode makes the switch
        // throw a NullPointerException.
        switch (kernelMode) {
            case FULL: {
                return new AgentConfigBuilder(customerConfig, serverConfig, reportConfig, reportingEnabled, safeModeState, license);
            }
            default: {
                return new ManagerConfigFactory(customerConfig, serverConfig, reportConfig, reportingEnabled, scheduleConfig, safeModeState, license);
            }
        }
    }

}
