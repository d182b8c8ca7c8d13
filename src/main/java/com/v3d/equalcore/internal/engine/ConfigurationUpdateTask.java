/*
 * Wraps a ConfigUpdateManager download so that each received configuration is first passed to the
 * engine controller's fetch before the caller's listener hears of success. Technical failures,
 * including a failed fetch, post a boot KPI flagged CONFIG_FAILED, built from the registry's
 * provider and user metrics managers, before the error reaches the caller. The start and stop
 * hooks do nothing, so work happens only when updateConfiguration or requestUpdate is called.
 */
package com.v3d.equalcore.internal.engine;

import android.content.Context;
import android.os.Bundle;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.KpiCollector;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.model.rule.ClusterSettings;
import com.v3d.equalcore.internal.configuration.server.model.ServerConfiguration;
import com.v3d.equalcore.internal.enums.EQBootFlag;
import com.v3d.equalcore.internal.exception.EQFunctionalException;
import com.v3d.equalcore.internal.exception.EQTechnicalException;
import com.v3d.equalcore.internal.kpidispatch.KpiEnvelopeDispatcher;
import com.v3d.equalcore.internal.kpidispatch.envelope.KpiEnvelope;
import com.v3d.equalcore.internal.engine.config.ConfigUpdateManager;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.tasks.AbstractManager;

import java.io.IOException;

public class ConfigurationUpdateTask extends AbstractManager<ClusterSettings> {

    // Request server
    public final ConfigUpdateManager server;
    /**
     * engineController receives each downloaded configuration; state supplies the managers needed
     * to build the failure boot KPI.
     */
    public final EngineController engineController;
    public final com.v3d.equalcore.internal.api.ManagerRegistry state;


    /**
     * Constructor
     */
    public ConfigurationUpdateTask(Context context, ClusterSettings config, EngineController engineController, ConfigUpdateManager server, ManagerRegistry state) {
        super(context, config);
        this.engineController = engineController;
        this.server = server;
        this.state = state;
    }

    /**
     * @return the name of the task
     */
    @Override
    public String getName() {
        return "CONFIGURATION_UPDATE";
    }

    @Override
    public void start() {

    }

    @Override
    public void stop(EQKpiEvents events) {

    }

    /**
     * Internal update process
     */
    public void updateConfiguration(boolean forceDownload, final ConfigurationListener listener) {
        EQLog.v("ACME-EQ-MANAGER", "update(" + forceDownload + ")");
        server.requestUpdate(forceDownload, new ConfigurationListener() {
            @Override
            public void onConfigurationReceived(ServerConfiguration config) {
                try {
                    // fetch runs before the caller's success callback, so a save failure
                    // (IOException) becomes a technical error with code 6001 and the caller never
                    // gets onConfigurationReceived for that download.
                    engineController.fetch(config);
                    listener.onConfigurationReceived(config);
                } catch (IOException e) {
                    EQLog.e("ACME-EQ-MANAGER", "receiveError(" + e + ")");
                    startInternal();
                    listener.onTechnicalError(new EQTechnicalException(6001, "Failed to save new configuration, check your storage"));
                }
            }

            @Override
            public void onUptodate() {
                // Passed straight through; the engine controller is not called when the local
                // configuration is already current.
                listener.onUptodate();
            }

            @Override
            public void onTechnicalError(EQTechnicalException e) {
                EQLog.w("ACME-EQ-MANAGER", "receiveError(" + e + ")");
                // The failure KPI is posted before the caller is told, so it is sent even if the
                // caller's handler throws.
                startInternal();
                listener.onTechnicalError(e);
            }

            @Override
            public void onFunctionalError(EQFunctionalException e) {
                // Functional errors are forwarded without posting a boot KPI, unlike technical
                // ones.
                listener.onFunctionalError(e);
            }
        });
    }

    /**
     * Always forces the download: requestUpdate(l) behaves as updateConfiguration(true, l).
     */
    public void requestUpdate(ConfigurationListener listener) {
        updateConfiguration(true, listener);
    }

    /**
     * Report a boot flagged as a configuration failure
     */
    private void startInternal() {

        // Create extras
        Bundle bundleExtra = new Bundle();
        // The extras carry isResult set to false alongside the CONFIG_FAILED boot KPI, which the
        // dispatcher posts using the registry.
        bundleExtra.putSerializable("isResult", false);

        // Send the boot event
        KpiEnvelopeDispatcher.postEnvelope(new KpiEnvelope(KpiCollector.getInstance().createBootKpi(EQBootFlag.CONFIG_FAILED, state.getProviderManager(), state.getUserMetricsManager()), bundleExtra), state);

    }


}
