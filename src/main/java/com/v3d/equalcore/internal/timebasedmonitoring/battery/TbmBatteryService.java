package com.v3d.equalcore.internal.timebasedmonitoring.battery;

import android.content.Context;
import android.os.Looper;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.internal.configuration.model.rule.KpiGpsConfig;
import com.v3d.equalcore.internal.kpi.base.EQSnapshotKpi;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.events.EQKpiEventInterface;
import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;
import com.v3d.equalcore.internal.provider.impl.sim.SimInfoManager;
import com.v3d.equalcore.internal.timebasedmonitoring.AbstractTbmProvider;
import com.v3d.equalcore.internal.timebasedmonitoring.TbmDataPersister;
import com.v3d.equalcore.internal.utils.executor.TaskExecutor;

import java.util.HashSet;

/**
 * Battery TBM monitoring service
 */
public class TbmBatteryService extends AbstractTbmProvider<KpiGpsConfig> {

    /**
     * The battery session
     */
    public BatteryTbmSession session;

    /**
     * TBM Data storage
     */
    public final TbmDataPersister storage = new TbmDataPersister(getContext(), "TBM_BATTERY");

    static {
        EQService service = EQService.TBM_BATTERY;
    }

    /**
     * Create a new service
     *
     * @param applicationContext The application context
     * @param config             The GPS configuration
     * @param uiEventProvider    The event provider
     * @param simProvider        The SIM Provider
     * @param serviceLooper      The service looper
     * @param executor           Background executor
     */
    public TbmBatteryService(Context applicationContext, KpiGpsConfig config, ProviderService uiEventProvider
            , SimInfoManager simProvider, Looper serviceLooper, TaskExecutor executor) {
        super(applicationContext, config, uiEventProvider, simProvider, serviceLooper, executor);
    }

    @Override
    public String getName() {
        return "TBM_BATTERY";
    }

    @Override
    public String getIdentifier() {
        return getName();
    }

    @Override
    public void startInternal() {
        // Picks the default SIM, else the SIM from findSimWithSecondCarrier, else
        // SimIdentifier.empty, so a session is created even when neither lookup finds a SIM.
        EQLog.v("V3D-EQ-TBM_BATTERY", "completeStartup()");

        // find default SIM
        SimIdentifier simIdentifier = (SimIdentifier) simProvider.getDefaultSim().orElse(simProvider.findSimWithSecondCarrier().orElse(SimIdentifier.empty));

        // Create a session
        session = new BatteryTbmSession(simIdentifier, storage, getConfig(), eventProvider, executor);
        // The session is created and started before the listener is registered, so onEvent never
        // receives events while session is still unset after startup.
        session.startMonitoring();

        // Register events listener
        eventProvider.registerListener(this);

        EQLog.v("V3D-EQ-TBM_BATTERY", "Service : " + getName() + " has started!");
    }

    @Override
    public void stopInternal(EQKpiEvents event) {
        // Stop main monitor
        if (session != null) {
            // Session is null if the service was never started, so a stop must not assume it
            // exists.
            session.stopMonitoring(event);
        }
    }

    @Override
    public void onEvent(EQKpiEvents event, long timestamp, boolean applyDelta, EQKpiEventInterface kpi, EQSnapshotKpi snapshotKpi) {
        EQLog.v("V3D-EQ-TBM_BATTERY", "onEvent(" + event + "), with kpi : " + kpi);

        // Maps the raw event to a configured KPI event; null when the configuration has no mapping
        // for it.
        EQKpiEvents eventId = getConfig().findKpiEvent(event);

        // Events applied as a delta are ignored, as is anything arriving before a session exists.
        if (session != null && !applyDelta) {
            // With a mapping, the mapped id becomes the event and the raw event becomes the sub
            // event; a non-null sub event makes the session consolidate at once.
            if (eventId != null) {
                // Send event to the current monitoring
                session.onEventReceived(eventId, event, timestamp, kpi, snapshotKpi);
            } else {
                session.onEventReceived(event, null, timestamp, kpi, snapshotKpi);
            }
        }

    }

    @Override
    public HashSet<EQKpiEvents> getEvents() {
        // Builds a new set on every call, so callers may modify the result freely.
        return new HashSet<EQKpiEvents>() {{
            add(EQKpiEvents.BATTERY_POWER_MODE_CHANGE);
            add(EQKpiEvents.BATTERY_STATE_CHANGED);
        }};
    }
}
