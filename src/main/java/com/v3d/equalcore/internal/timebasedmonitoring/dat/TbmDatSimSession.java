/*
 * Tracks, for one SIM slot, the current bearer and data-state values in a persisted EQTbmKpi and
 * closes that KPI whenever a value changes. onEventReceived moves each event onto the executor,
 * where processEventChange either creates a first KPI through onTbmSnapshot or compares formatted
 * values. On a change it finalizes the stored KPI and opens a new one that carries the new value.
 * finalizeKpi either splits the KPI and posts its parts (directly or after a GPS request) or, in
 * aggregated mode, notifies it. For protection events it first fills placeholder values and sends
 * the listener's aggregated KPIs after the cube insert ends.
 */
package com.v3d.equalcore.internal.timebasedmonitoring.dat;

import android.os.Bundle;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.manager.result.enums.EQDataStatus;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkDetailedGeneration;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.external.manager.result.enums.EQWiFiStatus;
import com.v3d.equalcore.internal.configuration.model.GpsConfig;
import com.v3d.equalcore.internal.configuration.model.kpi.KpiMapping;
import com.v3d.equalcore.internal.configuration.model.rule.TbmGpsRule;
import com.v3d.equalcore.internal.cube.CubeCache;
import com.v3d.equalcore.internal.cube.Criteria;
import com.v3d.equalcore.internal.kpi.EQKpiBase;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.base.EQSnapshotKpi;
import com.v3d.equalcore.internal.kpi.base.EQTbmKpi;
import com.v3d.equalcore.internal.kpidispatch.KpiEnvelopeDispatcher;
import com.v3d.equalcore.internal.kpidispatch.envelope.KpiEnvelope;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.events.EQAggregateBearerChanged;
import com.v3d.equalcore.internal.provider.events.EQAggregateDataStateChanged;
import com.v3d.equalcore.internal.provider.events.EQKpiEventInterface;
import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;
import com.v3d.equalcore.internal.timebasedmonitoring.TbmCollectMode;
import com.v3d.equalcore.internal.timebasedmonitoring.TbmDataPersister;
import com.v3d.equalcore.internal.timebasedmonitoring.TbmKpiListener;
import com.v3d.equalcore.internal.timebasedmonitoring.TbmMonitor;
import com.v3d.equalcore.internal.utils.executor.TaskExecutor;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TbmDatSimSession extends TbmMonitor<TbmGpsRule> {

    private static final String TAG = "V3D-EQ-TBM_DAT";

    public TbmDatSimSession(SimIdentifier simIdentifier, TbmDataPersister persister,
                            TbmGpsRule config, ProviderService snapshotProvider,
                            TaskExecutor executor, TbmKpiListener listener) {

        super(simIdentifier, persister, config, snapshotProvider, executor, listener);

    }

    /**
     * Used by both insert callbacks in finalizeKpi, so aggregated results are sent whether the
     * insert succeeded or failed.
     */
    public static void notifyInsertDone(final TbmDatSimSession service) {
        service.sendResultBundle();
    }

    /**
     * The bearer comes from the KPI's start technology. The formatted value is only logged, and a
     * missing AGGREGATE_BEARER_CHANGED binding in the config makes this throw.
     */
    private EQAggregateBearerChanged createBearerChangedEvent(EQTbmKpi kpi) {
        EQAggregateBearerChanged agg = new EQAggregateBearerChanged(simIdentifier, kpi.getTechnologyStart().getTechnologyBearer());
        String value = config.getEventBindings().get(EQKpiEvents.AGGREGATE_BEARER_CHANGED).formatValue(agg);
        EQLog.v(TAG, "[" + simIdentifier.getSlotIndex() + "], First Init of Tbm Kpi : "
            + EQKpiEvents.AGGREGATE_BEARER_CHANGED
            + " = " + value);
        return agg;
    }

    private EQAggregateDataStateChanged createDataStateChangedEvent(EQTbmKpi tbmKpi) {
        EQAggregateDataStateChanged agg;
        // For a WiFi start bearer, the data status is derived from the WiFi status through
        // convertWiFiStatus (SEARCHING becomes CONNECTING). Otherwise the radio data status is
        // used as is.
        if(tbmKpi.getTechnologyStart().getProtoTechnologyBearerNorm() == EQNetworkDetailedGeneration.WIFI){
            agg = new EQAggregateDataStateChanged(simIdentifier, convertWiFiStatus(tbmKpi.getWiFiBegin().getStatus()));
        } else {
            agg = new EQAggregateDataStateChanged(simIdentifier, tbmKpi.getRadioBegin().getDataStatus());
        }
        String value =  config.getEventBindings().get(EQKpiEvents.AGGREGATE_DATA_STATE_CHANGED).formatValue(agg);
        EQLog.v(TAG, "[" + simIdentifier.getSlotIndex() + "], First Init of Tbm Kpi : "
            + EQKpiEvents.AGGREGATE_DATA_STATE_CHANGED
            + " = " + value);
        return agg;
    }

    private void sendResultBundle() {

        // Without a listener nothing is sent.
        if (listener != null) {

            // Create the bundle
            Bundle bundle = new Bundle();
            bundle.putSerializable("isResult", true);

            // Fetches this slot's aggregated KPIs at the configured level. sendKpis then stamps
            // them with the config priority as campaign id.
            sendKpis(listener.getKpis(simIdentifier.getSlotIndex(), config.getLevel()), bundle);
        }
    }

    @Override
    public GpsConfig getGpsConfig() {
        return config.getGpsConfig();
    }

    @Override
    public void onTbmSnapshot(long timeStamp, EQSnapshotKpi snapshot, HashMap<Integer, String> currentValues) {
        EQLog.v(TAG, "[" + simIdentifier.getSlotIndex() + "], initCurrentKpi(" + currentValues + ")");

        // Start and end of the session are both set to timeStamp. finalizeKpi later measures the
        // duration from this session id.
        EQTbmKpi loaded = new EQTbmKpi(EQService.TBM_BEARER_AGG);
        snapshotProvider.setSessionInfo(loaded, timeStamp, timeStamp);
        snapshotProvider.copyStartInfo(loaded, snapshot);

        // Values carried over from a closed KPI are copied as they are, keyed by server id. With
        // none, both aggregate values are derived from the snapshot's start information.
        if (currentValues != null && currentValues.size() > 0) {
            EQLog.v(TAG, "[" + simIdentifier.getSlotIndex() + "], Init the value with the current value ()");
            for (Map.Entry<Integer, String> entry : currentValues.entrySet()) {
                Integer eventId = entry.getKey();
                String value = entry.getValue();
                loaded.getTbmKpiPart().getValues().put(eventId, value);
            }
        } else {
            EQAggregateBearerChanged bearerEvent = createBearerChangedEvent(loaded);
            loaded.getTbmKpiPart().addValue(EQKpiEvents.AGGREGATE_BEARER_CHANGED, convertEvent(EQKpiEvents.AGGREGATE_BEARER_CHANGED, bearerEvent));

            EQAggregateDataStateChanged dataStateEvent = createDataStateChangedEvent(loaded);
            loaded.getTbmKpiPart().addValue(EQKpiEvents.AGGREGATE_DATA_STATE_CHANGED, convertEvent(EQKpiEvents.AGGREGATE_DATA_STATE_CHANGED, dataStateEvent));
        }
        // The new KPI becomes this slot's current data in the persister.
        persister.saveCurrentData(loaded);
    }

    @Override
    public void persistKpis(List<AbstractMap.SimpleEntry<EQKpiBase, EQKpiEvents>> kpi) {

        EQLog.v(TAG, "[" + simIdentifier.getSlotIndex() + "], gpsCollectDone()");

        for (AbstractMap.SimpleEntry<EQKpiBase, EQKpiEvents> kpiEntry : kpi) {
            EQLog.d(TAG, "[" + simIdentifier.getSlotIndex() + "], Send KPI: " + kpiEntry.getKey());

            EQLog.w(TAG,"[" + simIdentifier.getSlotIndex() + "], Event iD from Kpi : " + kpiEntry.getValue());

            // Create the bundle
            Bundle bundle = new Bundle();
            bundle.putSerializable("isResult", true);
            bundle.putSerializable("isSpoolerEnabled", true);

            //If mode is aggregated, notify the listener and push all kpis
            if (config.getCollectMode() == TbmCollectMode.AGGREGATED) {
                if (kpiEntry.getValue() == EQKpiEvents.RESERVED_ALARM_TBM) {
                    if (listener != null) {
                        sendKpis(listener.getKpis(simIdentifier.getSlotIndex(), config.getLevel()), bundle);
                    }
                } else {
                    notifyKpiUpdated(kpiEntry.getKey(), null);
                }
            } else {
                // Send the Kpi
                publishKpi(kpiEntry.getKey(), bundle);
            }
        }
    }

    /**
     * Requires a binding for eventId in the config; a missing binding throws here.
     */
    private String convertEvent(EQKpiEvents eventId, EQKpiEventInterface event) {
        KpiMapping mapping = config.getEventBindings().get(eventId);
        return mapping.formatValue(event);
    }

    /**
     * Replaces placeholder values in current with values derived from loaded's start information.
     * The bearer is replaced when it equals the string of EQNetworkGeneration.UNKNOWN, and the
     * data state when it equals "0".
     */
    private void fillInitialValues(EQTbmKpi current, EQTbmKpi loaded) {

        String currentAggBearerValue = current.getTbmKpiPart().getValues().get(EQKpiEvents.AGGREGATE_BEARER_CHANGED.getServerId());
        EQLog.v(TAG, "Check currentAggBearerValue value before pushing : " + currentAggBearerValue);
        if(String.valueOf(EQNetworkGeneration.UNKNOWN).equals(currentAggBearerValue)) {
            EQAggregateBearerChanged bearerEvent = createBearerChangedEvent(loaded);
            //setValue for BearerChanged
            current.getTbmKpiPart().addValue(EQKpiEvents.AGGREGATE_BEARER_CHANGED,
                convertEvent(EQKpiEvents.AGGREGATE_BEARER_CHANGED, bearerEvent));
        }

        String currentDataStateAggValue = current.getTbmKpiPart().getValues().get(EQKpiEvents.AGGREGATE_DATA_STATE_CHANGED.getServerId());
        EQLog.v(TAG, "Check datastate value before pushing : " + currentDataStateAggValue);
        EQDataStatus status = EQDataStatus.UNKNOWN;
        if(String.valueOf(0).equals(currentDataStateAggValue)) {
            EQAggregateDataStateChanged dataStateEvent = createDataStateChangedEvent(loaded);
            //setValue for AGGREGATE_DATA_STATE_CHANGED
            current.getTbmKpiPart().addValue(EQKpiEvents.AGGREGATE_DATA_STATE_CHANGED,
                convertEvent(EQKpiEvents.AGGREGATE_DATA_STATE_CHANGED, dataStateEvent));
        }
    }

    @Override
    public void onMonitoringEvent(long sessionId, EQSnapshotKpi snapshot, EQTbmKpi previous, boolean isGpsEnabled, EQKpiEvents eventId) {

        // Create the model if it has not been loaded successfully
        EQTbmKpi model = (previous == null) ? persister.loadRecentData() : previous;

        // Perform the collect
        finalizeKpi(model, sessionId, snapshot, isGpsEnabled, eventId);
    }

    public void finalizeKpi(EQTbmKpi model, long timestamp, EQSnapshotKpi snapshot, boolean gpsEnabled, EQKpiEvents eventId) {

        // If the kpi is null, then we return now
        if (model == null) {
            return;
        }

        // The duration is timestamp minus the model's session id; for example, 1000 and 61000 give
        // 60000. A negative result leaves the existing duration untouched.
        model.setEventId(eventId);

        // Set the duration
        long duration = timestamp - model.getSessionId();
        if (duration >= 0) {
            model.getTbmKpiPart().setDuration(duration);
        }

        EQLog.v(TAG, "[" + simIdentifier.getSlotIndex() + "], " + "finalizeSession with Event : " + eventId + ", kpi : " + model);

        // Init the snapshot for the KPI
        snapshotProvider.copyEndInfo(model, snapshot);

        // Raw mode splits the KPI into parts. Without GPS the parts are posted at once, and with
        // GPS they are handed to requestGpsAndWait together with the GPS config.
        if(config.getCollectMode() == TbmCollectMode.RAW) {

            // Split the kpi into kpi parts
            ArrayList<EQKpiBase> splittedKpis = splitKpi(model);

            // If the GPS is disabled
            if (!gpsEnabled) {
                // Send directly the KPI
                Bundle bundle = new Bundle();
                bundle.putSerializable("isResult", true);
                bundle.putSerializable("isSpoolerEnabled", true);
                for (EQKpiBase kpi : splittedKpis) {
                    KpiEnvelopeDispatcher.postEnvelope(new KpiEnvelope(kpi, bundle), eventProvider.getTelephonyStore());
                }
                // Otherwise, we launch a GPS localisation
            } else {
                requestGpsAndWait(config.getGpsConfig(), splittedKpis, eventId);
            }

        } else {
            // For non-protection events the KPI is notified without an insert callback, so no
            // aggregated results are sent here.
            if (!isProtectionEvent(eventId)) {
                EQLog.i(TAG, "Aggregate KPI: " + model.formatKpi());
                notifyKpi(model, null);
            } else {
                if (listener != null) {

                    // This throwaway KPI only supplies current start information to
                    // fillInitialValues; it is neither persisted nor notified.
                    EQTbmKpi end = new EQTbmKpi(EQService.TBM_BEARER_AGG);
                    snapshotProvider.setSessionInfo(end, System.currentTimeMillis(), System.currentTimeMillis());
                    snapshotProvider.copyStartInfo(end, snapshot);

                    fillInitialValues(model, end);
                    EQLog.i(TAG, "Aggregate KPI: " + model.formatKpi());
                    notifyKpi(model, new CubeCache.InsertListener() {

                        @Override
                        public void onInserted(Criteria criteria, long id) {
                            EQLog.v(TAG, "Data has been insert in the cube");
                            notifyInsertDone(TbmDatSimSession.this);
                        }

                        @Override
                        public void onError(String errorMessage) {
                            EQLog.v(TAG, "Data insert failed, " + errorMessage);
                            notifyInsertDone(TbmDatSimSession.this);
                        }
                    });
                }
            }
        }
    }

    /**
     * sourceEventId is only logged. The actual handling runs later on the executor, so this
     * returns before the stored KPI is read or changed.
     */
    public void onEventReceived(EQKpiEvents eventId, EQKpiEvents sourceEventId, final long sessionid, final EQKpiEventInterface event, final EQSnapshotKpi snapshot) {

        EQLog.v(TAG, "[" + simIdentifier.getSlotIndex() + "] Event received: " + eventId + ", " + sourceEventId + ", " + sessionid + ", " + event);

        // Submit a runnable to the executor
        executor.submit(() -> processEventChange(eventId, snapshot, event, sessionid));

    }

    /**
     * Loads the stored KPI, then either opens a first KPI, stores a first value, or closes and
     * reopens on a change. When a KPI is stored but the event has no mapping, the event is
     * ignored.
     */
    private void processEventChange(EQKpiEvents eventId, EQSnapshotKpi snapshot, EQKpiEventInterface event, long sessionid) {
        // Get the current value mapping
        KpiMapping mapping = config.getEventBindings().get(eventId);

        // If there is not models available
        EQTbmKpi kpi = persister.loadRecentData();
        // With nothing stored, the new KPI takes its values from the snapshot rather than from
        // this event.
        if (kpi == null) {
            onTbmSnapshot(sessionid, snapshot, null);

            // otherwise if there is previous data
        } else {
            if (mapping != null) {

                // Init the snapshot for the KPI
                snapshotProvider.copyEndInfo(kpi, snapshot);

                // Values are keyed by the event's server id, not by the enum.
                String currentValue = kpi.getTbmKpiPart().getValues().get(eventId.getServerId());
                String newValue = mapping.formatValue(event);

                // If there is not current value
                if (currentValue == null) {
                    // A first value for this event is stored without closing the KPI.
                    EQLog.i(TAG, "[" + simIdentifier.getSlotIndex() + "] Initialize the " + eventId + " with " + event);
                    kpi.getTbmKpiPart().getValues().put(eventId.getServerId(), newValue);

                    // Save in memory
                    persister.saveCurrentData(kpi);
                    // Otherwise if we detected a modification
                } else if (!currentValue.equals(newValue)) {
                    // For example, a stored value A followed by a new value B closes the KPI that
                    // holds A and opens a new KPI holding B.
                    EQLog.i(TAG, "[" + simIdentifier.getSlotIndex() + "], Changes detected for " + eventId + " from " + currentValue + " to : " + newValue);

                    // Finalize the session without the new event
                    finalizeKpi(kpi, sessionid, snapshot, getGpsConfig().isEnabled(), eventId);

                    // And create a new session containing the event value
                    HashMap<Integer, String> eventValues = new HashMap<>(kpi.getTbmKpiPart().getValues());
                    // The copy is taken after finalizeKpi, so it includes any placeholders that
                    // fillInitialValues replaced. Only the changed event's value is overwritten.
                    eventValues.put(eventId.getServerId(), newValue);

                    // Call the snapshot
                    onTbmSnapshot(sessionid, snapshot, eventValues);
                }

            }
            // Otherwise the event is ignored
        }
    }


    private void sendKpis(List<EQKpiInterface> kpis, Bundle bundle) {
        sendKpisWithCampaign(kpis, bundle, config.getPriority());
    }

    private void sendKpisWithCampaign(List<EQKpiInterface> kpis, Bundle bundle, int campaignId) {


        for (EQKpiInterface kpi : kpis) {

            // Every element must be an EQKpiBase, or the cast throws ClassCastException.
            EQKpiBase kpiBase = (EQKpiBase) kpi;
            kpiBase.setCampaignId(campaignId);

            // Fill the sim card, etc. for the data
            eventProvider.fillKpiForSlot(simIdentifier.getSlotIndex(), kpiBase.getSimInfos());

            // Fill the battery info
            eventProvider.fillKpi(kpiBase.getBatteryInfoStart());

            publishKpi(kpiBase, bundle);
        }
    }

    /**
     * Convert the WiFi status to the Network status
     *
     * @param status WiFi status
     * @return Network status
     */
    private EQDataStatus convertWiFiStatus(EQWiFiStatus status) {
        // A null status throws NullPointerException from the switch; any unlisted status maps to
        // UNKNOWN.
        switch (status) {
            case DISABLED:
                return EQDataStatus.DISABLED_BY_USER;
            case SEARCHING:
                return EQDataStatus.CONNECTING;
            case CONNECTED:
                return EQDataStatus.CONNECTED;
            case DISCONNECTED:
                return EQDataStatus.DISCONNECTED;
            default:
                return EQDataStatus.UNKNOWN;
        }
    }

    @Override
    public String getMonitorName() {
        // Matches the name returned by TbmDatService.getName.
        return "TBM_DAT";
    }
}
