/*
 * Fetches configuration from the server and turns each outcome into a ConfigurationListener
 * callback. createUpdateTask builds a task that, when forced or when connectivity allows, runs a
 * NetworkConfigLoader on the executor using the request built at construction. It then reports no
 * newer configuration, an invalid answer, or a received configuration. A valid answer may be
 * loaded again up to twice: from a new portal when the server points elsewhere over https, and
 * then with transitions derived from the returned configuration. The checked failures it catches
 * become listener calls instead of being thrown.
 */
package com.v3d.equalcore.internal.engine.config;

import android.content.Context;
import android.os.Bundle;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.KpiCollector;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.customer.EqualoneConfig;
import com.v3d.equalcore.internal.configuration.model.rule.ClusterSettings;
import com.v3d.equalcore.internal.configuration.model.rule.report.ReportBatch;
import com.v3d.equalcore.internal.configuration.server.ConfigRequest;
import com.v3d.equalcore.internal.configuration.server.NetworkConfigLoader;
import com.v3d.equalcore.internal.configuration.server.RequestContext;
import com.v3d.equalcore.internal.configuration.server.model.ServerConfiguration;
import com.v3d.equalcore.internal.engine.ConfigurationListener;
import com.v3d.equalcore.internal.configuration.mapper.ConfigurationMapper;
import com.v3d.equalcore.internal.enums.EQBootFlag;
import com.v3d.equalcore.internal.exception.EQFunctionalException;
import com.v3d.equalcore.internal.exception.EQTechnicalException;
import com.v3d.equalcore.internal.kpi.base.EQBootKpi;
import com.v3d.equalcore.internal.kpidispatch.KpiEnvelopeDispatcher;
import com.v3d.equalcore.internal.kpidispatch.envelope.KpiEnvelope;
import com.v3d.equalcore.internal.license.LicenseManager;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.spooler.PendingKpiCounter;
import com.v3d.equalcore.internal.tasks.config.GpsPositionHolder;
import com.v3d.equalcore.internal.tasks.config.TransitionChecker;
import com.v3d.equalcore.internal.utils.EQManagerUtils;
import com.v3d.equalcore.internal.utils.PackageInfoUtils;
import com.v3d.equalcore.internal.utils.executor.AsyncTaskBase;
import com.v3d.equalcore.internal.utils.executor.TaskExecutor;

import androidx.core.util.Pair;

import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Updates the configuration from the server.
 * 
 */
public class ConfigUpdateManager {

	public final Context context;
	/**
	 * Built once in the constructor from configModel, so every update task reuses the same
	 * request. Only the portal and transition reloads build fresh requests from the server answer.
	 */
	public final ConfigRequest serverParams;
	public final ClusterSettings configModel;
	public final TransitionChecker transitionChecker;
    public final EqualoneConfig customer;
    public final ProviderService settingsProvider;
    public final LicenseManager sender;
    public final PendingKpiCounter kpiReporter;
	public final TaskExecutor executor;

	/**
	 * Constructor.
	 * 
	 * @param context Application's Context.
	 * @param executor Asynchronous execution service.
	 * @param configModel Configuration model.
	 * @param transitionChecker Transition checker.
	 * @param customer Customer configuration.
	 * @param settingsProvider Provider service.
	 * @param sender Passed to the configuration loader.
	 * @param kpiReporter Passed to the configuration loader.
	 */
	public ConfigUpdateManager(Context context, TaskExecutor executor, ClusterSettings configModel,  
	                           TransitionChecker transitionChecker, EqualoneConfig customer,
	                           ProviderService settingsProvider, LicenseManager sender, PendingKpiCounter kpiReporter) {

	    this.context = context;
	    this.executor = executor;
	    this.configModel = configModel;
	    this.transitionChecker = transitionChecker;
	    this.customer = customer;
	    this.settingsProvider = settingsProvider;
	    this.sender = sender;
	    this.kpiReporter = kpiReporter;
		// Runs last because createServerParams reads this.context for the version code, so the
		// field must already be assigned; the context parameter passed in is not read there.
		this.serverParams = createServerParams(context, configModel, transitionChecker.getGpsHolder());
	}

	/**
	 * Copies the cluster settings into a ConfigRequest together with the app version code and the
	 * GPS part from the holder; the argument order has to match ConfigRequest's constructor.
	 */
	private ConfigRequest createServerParams(Context context, ClusterSettings configModel, GpsPositionHolder gpsHolder) {
	    return new ConfigRequest(
							configModel.getUrl(), 
							configModel.getName(), 
							PackageInfoUtils.getVersionCode(this.context), 
							gpsHolder.getGpsKpiPart(), 
							configModel.getVersion(), 
							configModel.getCampaignId(), 
							configModel.getLogLevel(), 
							configModel.isWifiOnly(), 
							configModel.isForceHttp(), 
							configModel.getStatus(), 
							configModel.getGroupId()
							);
	}

    /**
     * Swaps in a configuration loaded from a new portal when the answer names a portal URL and a
     * DQA type, and that URL's host or path differs from the current URL. Both the answer and the
     * current URL must use https; otherwise this throws code 4000. A null reload keeps the
     * original answer.
     */
    private ServerConfiguration checkPortalChange(ServerConfiguration configObject) throws EQTechnicalException {
	    // Making sure that the portal url is present
        if (configObject.getConfiguration().getPortalurl() != null
                        && configObject.getConfiguration().getDqatype() != null
                        && this.isPortalChanged(this.configModel.getUrl(), configObject.getConfiguration().getPortalurl())) {
            // making sure that both connections are https
            if ("https".equalsIgnoreCase(configObject.getProtocol()) && "https".equalsIgnoreCase(configModel.getUrl().getProtocol())) {
                // configuration migrated. Downloading again from the proper url
                Pair<Integer, RequestContext> transitionMap = this.buildTransitionMap(ConfigurationMapper.convertTransitions(configObject.getConfiguration().getTransitions()));
                // The request is built from the server answer rather than from configModel, paired
                // with transitions derived from the answer's own transitions.
                ConfigRequest portalRequest = createServerParams(this.context, ConfigurationMapper.buildConfiguration(configObject), transitionChecker.getGpsHolder());
                NetworkConfigLoader networkConfigLoader = new NetworkConfigLoader(this.context, portalRequest, customer, transitionMap, sender, kpiReporter);
                // Loads synchronously on the current thread, not through the executor.
                ServerConfiguration tmpConfig = networkConfigLoader.loadConfiguration();
                if (tmpConfig != null) {
                    configObject = tmpConfig;
                }
            } else {
                throw new EQTechnicalException(4000, "Portal change detected, but no https connection available");
            }
        }
        return configObject;
    }

	
	/**
	 * Updates configuration, blocking until complete.
	 * 
	 * @param force If true try to update without any check.
	 * @param listener Callback called when done.
	 */
	public void requestUpdate(boolean force, ConfigurationListener listener) {
	    // Blocks despite taking a listener: the task runs on the current thread and waits on the
	    // executor's future.
	    runUpdate(force, getServerTransitions(), listener);
	}

	public void runUpdate(boolean force, Pair<Integer, RequestContext> transitionMap, ConfigurationListener listener) {
	    // Lets callers supply their own transition pair instead of the one derived from
	    // configModel.
	    createUpdateTask(force, transitionMap, listener).run();
	}

    /**
     * force skips the connectivity check. When the task is not forced and checkConnectivity
     * returns false, the task ends without calling the listener.
     */
    public AsyncTaskBase createUpdateTask(final boolean force, final Pair<Integer, RequestContext> transitionMap, final ConfigurationListener listener) {
        return new AsyncTaskBase() {

            @Override
            public void run() {

                try {
                    // Are we ready for a check?
                    if (force || 
                            EQManagerUtils.checkConnectivity(context, settingsProvider, configModel.isWifiModeEnabled(), configModel.getRoamingMode())) {
                     // Looking for new configuration
                        NetworkConfigLoader networkConfigLoader = new NetworkConfigLoader(context, serverParams, customer, transitionMap, sender, kpiReporter);
                    	// get blocks until the loader finishes. An interruption or a loader
                    	// exception surfaces as InterruptedException or ExecutionException, and
                    	// either one is reported as technical error 4000.
                    	ServerConfiguration configObject = executor.submit(networkConfigLoader).get();
                    				
                        // Cancellation is checked only after the load, so a cancelled task still
                        // makes the request but calls no listener.
                        if (!isCancelled()) {
                            // A null answer means the server has nothing newer.
                            if (configObject == null) {
                                listener.onUptodate();
                            } else if (!configObject.isValid()) {
                                EQLog.w("V3D-EQ-CONFIG", "Portal Url is different from the current Configuration");
                                // An invalid answer is a functional error with code 4000, which
                                // ConfigCheckTask reschedules without posting a failure KPI.
                                listener.onFunctionalError(new EQFunctionalException(4000, "No portal url found"));
                            } else {
                                try {
                                    configObject = checkPortalChange(configObject);
                                } catch (EQTechnicalException e) {
                                    // A migration failure is rethrown with both URLs in its
                                    // message and reaches the outer catch as a technical error.
                                    throw new EQTechnicalException(4000, "Failed to migrate from " + 
                                                    configModel.getUrl() + " to " + configObject.getConfiguration().getPortalurl(), e);
                                }
                                
                                // Send boot kpi for config refresh
                                ManagerRegistry ss = settingsProvider.getTelephonyStore();
                                // A CONFIG_UPDATE boot KPI with isResult false is posted through
                                // the telephony store's registry before the transition reload
                                // runs, so it is sent even if that reload later fails.
                                Bundle extras = new Bundle();
                                extras.putSerializable("isResult", Boolean.FALSE);
                                EQBootKpi bootKpi = KpiCollector.getInstance().createBootKpi(EQBootFlag.CONFIG_UPDATE, settingsProvider, ss.getUserMetricsManager());
                                KpiEnvelope cfrEvent = new KpiEnvelope(bootKpi, extras);
                                KpiEnvelopeDispatcher.postEnvelope(cfrEvent, ss);

                                // Reloads with transitions derived from the possibly migrated
                                // configuration. If this throws EQTechnicalException, the listener
                                // gets a technical error instead of the configuration.
                                configObject = refreshTransitions(configObject);
                                listener.onConfigurationReceived(configObject);
                            }
                        }
                    }
                } catch (EQTechnicalException e) {
                    listener.onTechnicalError(e);
                } catch (EQManagerUtils.WiFiModeEnabledException e) {
                	// Wi-Fi-only and roaming restrictions raised by checkConnectivity are reported
                	// as functional errors, not technical ones.
                	listener.onFunctionalError(e);
                } catch (EQManagerUtils.RoamingModeEnabledException e) {
                	listener.onFunctionalError(e);
                } catch (InterruptedException e) {
                    listener.onTechnicalError(new EQTechnicalException(4000, "Failed to run configuration update", e));
                } catch (ExecutionException e) {
                    listener.onTechnicalError(new EQTechnicalException(4000, "Failed to run configuration update", e));
                }
            }
        };
    }
	
    /**
     * Transition pair that the TransitionChecker picks for the current configuration's
     * transitions; ConfigCheckTask passes it to every scheduled update.
     */
    public Pair<Integer, RequestContext> getServerTransitions() {
        return transitionChecker.getTransitionId(configModel.getTransitions());
    }
    
    private Pair<Integer, RequestContext> buildTransitionMap(List<ReportBatch> reportBatches) {
        return transitionChecker.getTransitionId(reportBatches);
    }
    
    private boolean isPortalChanged(URL cloudUrl, URL configurationUrl) {
        return !configurationUrl.getHost().equals(cloudUrl.getHost()) || !configurationUrl.getPath().equals(cloudUrl.getPath());
    }

    /**
     * Skips the reload when the checker returns no transition pair; a null reload result keeps the
     * configuration that was given.
     */
    private ServerConfiguration refreshTransitions(ServerConfiguration configObject) throws EQTechnicalException {
        Pair<Integer, RequestContext> transitionMap = this.buildTransitionMap(ConfigurationMapper.convertTransitions(configObject.getConfiguration().getTransitions()));
        if (transitionMap != null) {
            ConfigRequest cfRequest = createServerParams(context, ConfigurationMapper.buildConfiguration(configObject), transitionChecker.getGpsHolder());
            NetworkConfigLoader networkConfigLoader = new NetworkConfigLoader(context, cfRequest, customer, transitionMap, sender, kpiReporter);
            ServerConfiguration tmpConfig = networkConfigLoader.loadConfiguration();
            if (tmpConfig != null)
                configObject = tmpConfig;
        }
        return configObject;
    }
}
