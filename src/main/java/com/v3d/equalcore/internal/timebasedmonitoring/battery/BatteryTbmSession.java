package com.v3d.equalcore.internal.timebasedmonitoring.battery;

import android.os.Bundle;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.internal.KpiCollector;
import com.v3d.equalcore.internal.configuration.model.GpsConfig;
import com.v3d.equalcore.internal.configuration.model.kpi.KpiMapping;
import com.v3d.equalcore.internal.configuration.model.rule.BaseConfig;
import com.v3d.equalcore.internal.configuration.model.rule.KpiGpsConfig;
import com.v3d.equalcore.internal.kpi.EQKpiBase;
import com.v3d.equalcore.internal.kpi.base.EQSnapshotKpi;
import com.v3d.equalcore.internal.kpi.base.EQTbmKpi;
import com.v3d.equalcore.internal.kpidispatch.KpiEnvelopeDispatcher;
import com.v3d.equalcore.internal.kpidispatch.envelope.Envelope;
import com.v3d.equalcore.internal.kpidispatch.envelope.KpiEnvelope;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.events.EQKpiEventInterface;
import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;
import com.v3d.equalcore.internal.timebasedmonitoring.TbmDataPersister;
import com.v3d.equalcore.internal.timebasedmonitoring.TbmMonitor;
import com.v3d.equalcore.internal.utils.executor.TaskExecutor;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class handles battery TBM logic : records battery state and power mode changes
 */
public class BatteryTbmSession extends TbmMonitor<KpiGpsConfig> {

    /**
     * Create a new TBM
     *
     * @param simIdentifier The sim identifier
     * @param storage       TBM data storage
     * @param config        TBM configuration
     * @param eventProvider The event provider
     * @param executor      Background executor
     */
    public BatteryTbmSession(SimIdentifier simIdentifier, TbmDataPersister storage, KpiGpsConfig config
            , ProviderService eventProvider, TaskExecutor executor) {
        super(simIdentifier, storage, config, eventProvider, executor, null);
    }


    @Override
    public String getMonitorName() {
        return "TBM_BATTERY";
    }


    @Override
    public void persistKpis(List<AbstractMap.SimpleEntry<EQKpiBase, EQKpiEvents>> kpis) {
        EQLog.v("V3D-EQ-TBM_BATTERY", "[" + simIdentifier.getSlotIndex() + "], gpsCollectDone()");

        for (AbstractMap.SimpleEntry<EQKpiBase, EQKpiEvents> entry : kpis) {
            EQLog.d("V3D-EQ-TBM_BATTERY", "[" + simIdentifier.getSlotIndex() + "], Send KPI: " + entry.getKey());
            EQLog.w("V3D-EQ-TBM_BATTERY", "[" + simIdentifier.getSlotIndex() + "], Event iD from Kpi : " + entry.getValue());

            Bundle b = new Bundle();
            // Each KPI gets its own bundle with the result and spooler flags set.
            b.putSerializable("isResult", Boolean.TRUE);
            b.putSerializable("isSpoolerEnabled", Boolean.TRUE);
            publishKpi(entry.getKey(), b);
        }
    }

    @Override
    public GpsConfig getGpsConfig() {
        return config.getGpsConfig();
    }

    @Override
    public void onTbmSnapshot(long timestamp, EQSnapshotKpi snapshot, HashMap<Integer, String> values) {

        EQLog.v("V3D-EQ-TBM_BATTERY", "initCurrentKpi(" + values + ")");

        // Initialize KPI
        EQTbmKpi fKpi = new EQTbmKpi(EQService.TBM_BATTERY);


        snapshotProvider.setSessionInfo(fKpi, timestamp, timestamp);
        snapshotProvider.copyStartInfo(fKpi, snapshot);

        // Values are null for a fresh session; otherwise the previous session's values are copied
        // in so unchanged values stay current.
        if (values != null) {
            EQLog.v("V3D-EQ-TBM_BATTERY", "Init the value with the current value ()");
            for (Map.Entry<Integer, String> entry : values.entrySet()) {
                fKpi.getTbmKpiPart().getValues().put(entry.getKey(), entry.getValue());
            }
        }

        // Save data
        persister.saveCurrentData(fKpi);
    }

    /**
     * Finalize the current monitoring data
     *
     * @param timestamp The event fired timestamp
     * @param snapshot  Snapshot to write into KPIs
     */
    @Override
    public void onMonitoringEvent(long timestamp, EQSnapshotKpi snapshot, EQTbmKpi fKpi, boolean gpsEnabled, EQKpiEvents eventId) {

        // With no KPI passed in, the stored one is finalized; if nothing is stored, nothing
        // happens.
        EQTbmKpi kpi = (fKpi != null) ? fKpi : persister.loadRecentData();
        if (kpi != null) {
            finalizeSessionKpi(kpi, timestamp, snapshot, gpsEnabled, eventId);
        }
    }

    /**
     * Consolidate end data into the given KPI
     *
     * @param kpi        kpi to add end data
     * @param timestamp  end timestamp of registration
     * @param snapshot   last snapshot
     * @param gpsEnabled indicate if we should trigger a gps collection instead of persisting directly
     */
    private void finalizeSessionKpi(EQTbmKpi kpi, long timestamp, EQSnapshotKpi snapshot, boolean gpsEnabled, EQKpiEvents eventId) {

        kpi.setEventId(eventId);

        long duration = timestamp - kpi.getSessionId();

        // Duration is set only when the event timestamp is not before the session id, and it is
        // measured to timestamp.
        if (duration >= 0) {
            kpi.getTbmKpiPart().setDuration(duration);
        }

        EQLog.v("V3D-EQ-TBM_BATTERY", "finalizeSession with Event : " + eventId + " + kpi : " + kpi);
        // Copy end elements
        snapshotProvider.copyEndInfo(kpi, snapshot);


        // Split metric
        ArrayList<EQKpiBase> kpisToPersist = splitKpi(kpi);

        // Should we save or not?
        if (gpsEnabled) {
            // Start GPS collection
            requestGpsAndWait(config.getGpsConfig(), kpisToPersist, eventId);


        } else {
            // Save it to DB(Spooler)
            Bundle b = new Bundle();
            // A single bundle is shared by every envelope posted in this loop.
            b.putSerializable("isResult", Boolean.TRUE);
            b.putSerializable("isSpoolerEnabled", Boolean.TRUE);

            for (EQKpiBase eqKpiBase : kpisToPersist) {
                KpiEnvelope kpiEnvelope = new KpiEnvelope(eqKpiBase, b);
                KpiEnvelopeDispatcher.postEnvelope((Envelope) kpiEnvelope, eventProvider.getTelephonyStore());
            }
        }
    }

    /**
     * Store the event and trigger a KPI recording if necessary
     *
     * @param event       event to record
     * @param subEvent    sub event ID
     * @param timestamp   time when this event has been fired
     * @param kpi         Kpi associated.
     * @param snapshotKpi Current kpi
     */

    public void onEventReceived(final EQKpiEvents event, final EQKpiEvents subEvent, final long timestamp, final EQKpiEventInterface kpi, final EQSnapshotKpi snapshotKpi) {

        EQLog.v("V3D-EQ-TBM_BATTERY", "Event received: " + event + " + " + subEvent + ", " + timestamp + ", " + kpi);

        // The lookup, comparison and storage update all run on the executor rather than the
        // calling thread.
        executor.submit(new Runnable() {
            @Override
            public void run() {

                // Look for the kpi
                final KpiMapping cEvent = ((KpiGpsConfig) getConfigOf(BatteryTbmSession.this)).getKpiConfigs().get(event);

                // Read the current session KPI (if present)
                EQTbmKpi fKpi = getStorageOf(BatteryTbmSession.this).loadRecentData();

                // We are in a session
                if (fKpi != null) {
                    // An event with no KpiMapping in the configuration leaves the stored session
                    // untouched.
                    if (cEvent != null) {

                        // Copy info
                        getStateOf(BatteryTbmSession.this).copyEndInfo(fKpi, snapshotKpi);

                        // Compare the stored value with the new one
                        String currentValue = fKpi.getTbmKpiPart().getValues().get(event.getServerId());

                        String newValue = cEvent.formatValue(kpi);

                        //We have a new sub event received, we have to immediately consolidate the kpi
                        if (subEvent != null) {
                            EQLog.i("V3D-EQ-TBM_BATTERY", "Subevent changes detected, consolidate KPI");

                            // The stored KPI is finalized first, then a new session starts
                            // carrying the same values, so no value is lost across the split.
                            finalizeSessionOf(BatteryTbmSession.this, fKpi, timestamp, snapshotKpi, getGpsConfig().isEnabled(), event);
                            onTbmSnapshot(timestamp, snapshotKpi, fKpi.getTbmKpiPart().getValues());
                        }
                        // Value not initialized, do it!
                        else if (currentValue == null) {
                            EQLog.i("V3D-EQ-TBM_BATTERY", "[" + getIdentifierOf(BatteryTbmSession.this).getSlotIndex() + "] Initialize the " + event + " with " + kpi);
                            // The first value for this event is added to the open session without
                            // closing it.
                            fKpi.getTbmKpiPart().getValues().put(event.getServerId(), newValue);
                            getStorageOfSession(BatteryTbmSession.this).saveCurrentData(fKpi);
                        }
                        // Update the value only if different.
                        else if (!currentValue.equals(newValue)) {
                            EQLog.i("V3D-EQ-TBM_BATTERY", "[" + getIdentifierOfSession(BatteryTbmSession.this).getSlotIndex() + "], Changes detected for " + event + " from " + currentValue +
                                    " to : " + newValue);

                            // Finalize while fKpi still holds the old value; writing the new value
                            // first would report it for the period before the change.
                            finalizeSessionOf(BatteryTbmSession.this, fKpi, timestamp, snapshotKpi, getGpsConfig().isEnabled(), event);

                            // Build the kpi
                            fKpi.getTbmKpiPart().getValues().put(event.getServerId(), newValue);
                            // The new session starts from the previous values plus the changed
                            // one.
                            onTbmSnapshot(timestamp, snapshotKpi, fKpi.getTbmKpiPart().getValues());
                        }
                    }
                }
                // End of a session, create a new one!
                else {
                    // Without a stored session, a new one starts empty; the value carried by this
                    // event is not recorded.
                    onTbmSnapshot(timestamp, snapshotKpi, null);
                }
            }
        });
    }


    public static BaseConfig getConfigOf(BatteryTbmSession connector) {
        return connector.config;
    }


    public static TbmDataPersister getStorageOf(BatteryTbmSession connector) {
        return connector.persister;
    }

    public static KpiCollector getStateOf(BatteryTbmSession connector) {
        return connector.snapshotProvider;
    }

    public static SimIdentifier getIdentifierOf(BatteryTbmSession connector) {
        return connector.simIdentifier;
    }

    public static TbmDataPersister getStorageOfSession(BatteryTbmSession connector) {
        return connector.persister;
    }

    public static SimIdentifier getIdentifierOfSession(BatteryTbmSession connector) {
        return connector.simIdentifier;
    }

    /**
     * Gives the anonymous Runnable in onEventReceived access to the private finalizeSessionKpi.
     */
    public static void finalizeSessionOf(BatteryTbmSession connector, EQTbmKpi kpi, long timestamp, EQSnapshotKpi snapshot, boolean gpsEnabled, EQKpiEvents eventId) {
        connector.finalizeSessionKpi(kpi, timestamp, snapshot, gpsEnabled, eventId);
    }

}
