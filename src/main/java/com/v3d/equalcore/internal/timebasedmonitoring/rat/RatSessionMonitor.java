package com.v3d.equalcore.internal.timebasedmonitoring.rat;

import android.os.Bundle;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkStatus;
import com.v3d.equalcore.internal.configuration.model.GpsConfig;
import com.v3d.equalcore.internal.configuration.model.kpi.KpiMapping;
import com.v3d.equalcore.internal.configuration.model.rule.MutableTbmGpsRule;
import com.v3d.equalcore.internal.cube.CubeCache;
import com.v3d.equalcore.internal.cube.Criteria;
import com.v3d.equalcore.internal.kpi.EQKpiBase;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.base.EQSnapshotKpi;
import com.v3d.equalcore.internal.kpi.base.EQTbmKpi;
import com.v3d.equalcore.internal.kpi.enums.EQNetworkType;
import com.v3d.equalcore.internal.kpidispatch.KpiEnvelopeDispatcher;
import com.v3d.equalcore.internal.kpidispatch.envelope.Envelope;
import com.v3d.equalcore.internal.kpidispatch.envelope.KpiEnvelope;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.events.EQKpiEventInterface;
import com.v3d.equalcore.internal.provider.events.EQRadioBearerChanged;
import com.v3d.equalcore.internal.provider.events.EQRadioNetstatChanged;
import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;
import com.v3d.equalcore.internal.timebasedmonitoring.TbmCollectMode;
import com.v3d.equalcore.internal.timebasedmonitoring.TbmDataPersister;
import com.v3d.equalcore.internal.timebasedmonitoring.TbmKpiListener;
import com.v3d.equalcore.internal.timebasedmonitoring.TbmMonitor;
import com.v3d.equalcore.internal.utils.NetworkEnumMapper;
import com.v3d.equalcore.internal.utils.executor.TaskExecutor;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One monitor per SIM slot. It keeps the open session KPI in its persister. When the bearer or
 * netstat value changes, it finalizes that session and opens a new one starting at the event time.
 */
public class RatSessionMonitor extends TbmMonitor<MutableTbmGpsRule> {

    private static final String TAG = "V3D-EQ-TBM_RAT";

    /**
     * Constructor
     *
     * @param simIdentifier Current sim slot
     * @param rule TBM RULE to monitor
     * @param eventProvider Internal SDK event entry point
     */
    public RatSessionMonitor(SimIdentifier simIdentifier, TbmDataPersister persister,
                             MutableTbmGpsRule rule,
                             ProviderService eventProvider, TaskExecutor executor, TbmKpiListener listener) {
        super(simIdentifier, persister, rule, eventProvider, executor, listener);
    }


    /**
     * Creates the first Kpi of a session from a snapshot and saves it.
     *
     * @param timeStamp    of the snapshot
     * @param latestKpi    snapshot used to fill the start information
     * @param polled_value cached values foreach Event
     */
    @Override
    public void onTbmSnapshot(long timeStamp, EQSnapshotKpi latestKpi, HashMap<Integer, String> polled_value) {

        EQLog.v(TAG, "[" + simIdentifier.getSlotIndex() + "], " + "initCurrentKpi(" + polled_value + ")");
        //Create the init Kpi
        EQTbmKpi firstKpi = new EQTbmKpi(EQService.TBM_BEARER);
        // Set common properties
        snapshotProvider.setSessionInfo(firstKpi,timeStamp,timeStamp);
        snapshotProvider.copyStartInfo(firstKpi, latestKpi);

        // Initialize the value with correct information
        if (polled_value != null && polled_value.size() > 0) {
            EQLog.v(TAG, "[" + simIdentifier.getSlotIndex() + "], " + "Init the value with the current value ()");
            // Carries the previous session's values, keyed by server id, into the new session so
            // it starts from the current radio state.
            for (Map.Entry<Integer, String> entry : polled_value.entrySet()) {
                firstKpi.getTbmKpiPart().getValues().put(entry.getKey(), entry.getValue());
            }

        } else {
            //for each events, set the default values as event occur during the first snapshot
            //Bearer
            EQRadioBearerChanged defaultBearerEvent = createBearerEvent(firstKpi);
            // With no earlier values, defaults come from the snapshot's start radio info.
            firstKpi.getTbmKpiPart().addValue(EQKpiEvents.RADIO_BEARER_CHANGED, encodeValue(EQKpiEvents.RADIO_BEARER_CHANGED, defaultBearerEvent));
            //Netstat
            EQRadioNetstatChanged defaultNetstatEvent = createNetstatEvent(firstKpi);
            firstKpi.getTbmKpiPart().addValue(EQKpiEvents.RADIO_NETSTAT_CHANGED, encodeValue(EQKpiEvents.RADIO_NETSTAT_CHANGED, defaultNetstatEvent));
        }

        persister.saveCurrentData(firstKpi);

    }

    /**
     * create the default Radio bearer as event from the start radio information of the kpi
     *
     * @param kpi the snapshot as first kpi
     * @return the new created bearer
     */
    private EQRadioBearerChanged createBearerEvent(EQTbmKpi kpi) {
        EQRadioBearerChanged event = new EQRadioBearerChanged(kpi.getRadioInfoStart().getTechnology(), simIdentifier);
        // The encoded value is used only for logging. This throws if no binding is configured for
        // the event.
        String encoded_bearer = config.getEventBindings().get(EQKpiEvents.RADIO_BEARER_CHANGED).formatValue(event);
        EQLog.v(TAG, "[" + simIdentifier.getSlotIndex() + "], " + "First Init of Tbm Kpi : " + EQKpiEvents.RADIO_BEARER_CHANGED + " = " + encoded_bearer);
        return event;
    }

    /**
     * create the default Radio netstat as event from the start radio information of the kpi
     *
     * @param kpi the snapshot as first kpi
     * @return the new created netstat
     */
    private EQRadioNetstatChanged createNetstatEvent(EQTbmKpi kpi) {
        // The previous status is always UNKNOWN; the current one comes from the KPI's radio begin
        // info.
        EQRadioNetstatChanged event = new EQRadioNetstatChanged(EQNetworkStatus.UNKNOWN, kpi.getRadioBegin().getNetworkStatus(), simIdentifier);
        String encoded_netstat = config.getEventBindings().get(EQKpiEvents.RADIO_NETSTAT_CHANGED).formatValue(event);
        EQLog.v(TAG, "[" + simIdentifier.getSlotIndex() + "], " + "First Init of Tbm Kpi : " + EQKpiEvents.RADIO_NETSTAT_CHANGED + " = " + encoded_netstat);
        return event;
    }

    /**
     * publish the kpis consolidated by the listener for this sim slot
     */
    private void consolidateFromCubes() {
        if (listener != null) {
            // Ask the consolidation.
            Bundle extras = new Bundle();
            extras.putSerializable("isResult", true);
            EQLog.v(TAG, "Get data from cubes for consolidation");
            // Publishes every aggregated KPI for this slot at the configured level, not only the
            // one just inserted.
            publishList(listener.getKpis(simIdentifier.getSlotIndex(), config.getLevel()), extras);

        }
    }


    /**
     * this method is called when the GPS collect is done for the given kpis.<br>
     * In aggregated mode the kpis are aggregated, else they are published directly
     *
     * @param kpis the list of kpis to send with their event
     */
    @Override
    public void persistKpis(List<AbstractMap.SimpleEntry<EQKpiBase, EQKpiEvents>> kpis) {
        EQLog.v(TAG, "[" + simIdentifier.getSlotIndex() + "], " + "onGpsCollectDone()");
        for (AbstractMap.SimpleEntry<EQKpiBase, EQKpiEvents> eqKpiBaseEQEventsSimpleEntry : kpis) {
            EQLog.d(TAG, "[" + simIdentifier.getSlotIndex() + "], " + "Send KPI: " + eqKpiBaseEQEventsSimpleEntry.getKey());
            EQLog.w(TAG, "[" + simIdentifier.getSlotIndex() + "], " + "Event iD from Kpi : " + eqKpiBaseEQEventsSimpleEntry.getValue());

            Bundle bundle = new Bundle();
            bundle.putSerializable("isResult", true);

            bundle.putSerializable("isSpoolerEnabled", true);

            // In aggregated mode, only a RESERVED_ALARM_TBM entry triggers publishing the cube
            // contents; any other entry is passed to notifyKpiUpdated.
            if (config.getCollectMode() == TbmCollectMode.AGGREGATED) {
                if (eqKpiBaseEQEventsSimpleEntry.getValue() == EQKpiEvents.RESERVED_ALARM_TBM) {
                    if (listener != null) {
                        publishList(listener.getKpis(simIdentifier.getSlotIndex(), config.getLevel()), bundle);
                    }
                } else {
                    notifyKpiUpdated(eqKpiBaseEQEventsSimpleEntry.getKey(), null);
                }
            } else {
                publishKpi(eqKpiBaseEQEventsSimpleEntry.getKey(), bundle);
            }
        }
    }

    /**
     * encode the value in the correct format using the Kpi mapping
     *
     * @param eventId   the network event
     * @param event_obj the event object
     * @return the encoded value
     */
    private String encodeValue(EQKpiEvents eventId, EQKpiEventInterface event_obj) {
        // Throws if the event has no binding in the configuration.
        return config.getEventBindings().get(eventId).formatValue(event_obj);
    }

    /**
     * this method is called at the end of the tbm kpi session before sending it, with this call we
     * ensure that min required information are correctly set in the kpi
     *
     * @param kpi the kpi to send
     * @param defaultsKpi the kpi used to build the default values
     */
    private void checkBeforePush(EQTbmKpi kpi,EQTbmKpi defaultsKpi) {
        String netstat = kpi.getTbmKpiPart().getValues().get(EQKpiEvents.RADIO_NETSTAT_CHANGED.getServerId());
        EQLog.w(TAG, "Check netstate value before pushing : " + netstat);
        // Only an exact UNKNOWN code is replaced; a missing netstat value is left missing.
        if (String.valueOf(NetworkEnumMapper.networkStatusToCode(EQNetworkStatus.UNKNOWN)).equals(netstat)) {
            kpi.getTbmKpiPart().addValue(EQKpiEvents.RADIO_NETSTAT_CHANGED, encodeValue(EQKpiEvents.RADIO_NETSTAT_CHANGED, createNetstatEvent(defaultsKpi)));
        }

        String bearer = kpi.getTbmKpiPart().getValues().get(EQKpiEvents.RADIO_BEARER_CHANGED.getServerId());
        EQLog.w(TAG, "Check bearer value before pushing : " + bearer);
        // Either UNKNOWN or UNSUPPORTED is replaced with the bearer from defaultsKpi's start radio info.
        if (String.valueOf(EQNetworkType.UNKNOWN.getKey()).equals(bearer) || String.valueOf(EQNetworkType.UNSUPPORTED.getKey()).equals(bearer)) {
            kpi.getTbmKpiPart().addValue(EQKpiEvents.RADIO_BEARER_CHANGED, encodeValue(EQKpiEvents.RADIO_BEARER_CHANGED, createBearerEvent(defaultsKpi)));
        }
    }

    /**
     * this method is called every time we need to finish a specific session and persist the data
     *
     * @param end_time     Time of end of the session
     * @param latestKpi    Container for the latest snapshot of all rules made
     * @param databaseKpi  the database stored kpi
     * @param isGpsEnabled is the collection require GPS information
     * @param lastEvent    the last network event that just changed
     */
    @Override
    public void onMonitoringEvent(long end_time, EQSnapshotKpi latestKpi, EQTbmKpi databaseKpi, boolean isGpsEnabled, EQKpiEvents lastEvent) {
        // Falls back to the persisted session. If that is also null, nothing is finalized or sent.
        EQTbmKpi kpiToInsert = databaseKpi;
        if (kpiToInsert == null) {
            // Here we need to get the current session from the persister
            kpiToInsert = persister.loadRecentData();
        }

        if (kpiToInsert != null) {
            finalizeKpi(kpiToInsert, end_time, latestKpi, isGpsEnabled, lastEvent);
        }
    }

    /**
     * Update and send the kpi following the provider configuration, here are the possible configuration <br>
     * <ul>
     *     <li>RAW without GPS collection: sent directly</li>
     *     <li>RAW with GPS collection: sent once the GPS is collected</li>
     *     <li>AGGREGATED: aggregated</li>
     * </ul>
     *
     * @param kpiToInsert  a kpi fully or not updated
     * @param end_time     timestamp for the end of the session
     * @param latestKpi    snapshot of all network information in order the complete the kpi
     * @param isGpsEnabled is the collection require GPS information
     * @param lastEvent    the last network event
     */
    private void finalizeKpi(EQTbmKpi kpiToInsert, long end_time, EQSnapshotKpi latestKpi,
                             boolean isGpsEnabled, EQKpiEvents lastEvent) {
        // We need to fill the event before request GPS update
        kpiToInsert.setEventId(lastEvent);

        // Example: session id 1000 and end_time 4500 give a duration of 3500 ms. A negative result
        // leaves the duration unset.
        long durationMs = end_time - kpiToInsert.getSessionId();

        if (durationMs >= 0) {
            kpiToInsert.getTbmKpiPart().setDuration(durationMs);
        }

        EQLog.v(TAG, "[" + simIdentifier.getSlotIndex() + "], " + "finalizeSession with Event : " + lastEvent + ", kpi : " + kpiToInsert);
        snapshotProvider.copyEndInfo(kpiToInsert, latestKpi);

        if (config.getCollectMode() == TbmCollectMode.RAW) {
            // In RAW mode the session is split, and each part is sent separately.
            ArrayList<EQKpiBase> listOfKpi = splitKpi(kpiToInsert);

            // Immediately send if the gps is disabled
            if (!isGpsEnabled) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("isResult", true);

                bundle.putSerializable("isSpoolerEnabled", true);

                // Envelopes are posted straight to the dispatcher, without the SIM and battery
                // filling that publishListWithCampaign does.
                for (EQKpiBase eqKpiBase : listOfKpi) {
                    Envelope envelope = new KpiEnvelope(eqKpiBase, bundle);
                    //Post the Envelope
                    KpiEnvelopeDispatcher.postEnvelope(envelope, eventProvider.getTelephonyStore());
                }

            } else {
                // Sending continues in persistKpis once the GPS collection completes.
                requestGpsAndWait(config.getGpsConfig(), listOfKpi, lastEvent);
            }

        } else {

            // Ordinary events are only aggregated. Protection events also fill in defaults and
            // then publish the consolidated cube contents.
            if (!isProtectionEvent(lastEvent)) {
                EQLog.i(TAG, "Aggregate KPI: " + kpiToInsert.formatKpi());
                notifyKpi(kpiToInsert, null);
            } else {

                // Without a listener, the KPI for a protection event is neither aggregated nor
                // published.
                if (listener != null) {
                    // Fresh KPI stamped with the current time, used only as the source of default
                    // radio values for checkBeforePush.
                    EQTbmKpi defaultsKpi = new EQTbmKpi(EQService.TBM_BEARER);
                    snapshotProvider.setSessionInfo(defaultsKpi,System.currentTimeMillis(),System.currentTimeMillis());
                    snapshotProvider.copyStartInfo(defaultsKpi, latestKpi);
                    checkBeforePush(kpiToInsert,defaultsKpi);
                    EQLog.i(TAG, "Aggregate KPI: " + kpiToInsert.formatKpi());
                    notifyKpi(kpiToInsert, new CubeCache.InsertListener() {
                        @Override
                        public void onInserted(Criteria criteria2, long l) {
                            EQLog.v(TAG, "Data has been insert in the cube");

                            //We request the data in the dedicated cube
                            consolidateFromCubes();
                        }

                        @Override
                        public void onError(String errorCause) {
                            EQLog.w(TAG, "Data insert failed, " + errorCause);
                            // Consolidation still runs when the insert fails, so earlier
                            // aggregated data is still published.
                            consolidateFromCubes();
                        }
                    });
                }
            }
        }
    }

    /**
     * Method called when network event are fired in the system.<br>
     * We launch the process for this event<br>
     * <br>
     * Algo description:
     * <ul>
     *     <li>1 - Look if Event is in the config</li>
     *     <li>2 - Load data from the Kpi Stored in DB</li>
     *     <li>3 - Check if value from DB is correctly set</li>
     *     <li>4 - Check value for the changing value</li>
     *     <li>5 - Send Kpi or initialize new one</li>
     * </ul>
     *
     * @param event   code for the network event
     * @param event2  second network event if exist (not used in that implementation)
     * @param dateEvt timestamp of event
     * @param kpi     the event object
     * @param latestKpi  snapshot of all the data, used to complete the EQTbmKpi
     */
    public void onEventReceived(final EQKpiEvents event, EQKpiEvents event2, final long dateEvt, final EQKpiEventInterface kpi, final EQSnapshotKpi latestKpi) {
        EQLog.v(TAG, "[" +simIdentifier.getSlotIndex()+ "] Event received: " +event +", "+dateEvt+", "+kpi);
        // All loading, comparison and saving of the stored session runs on the executor, not on
        // the calling thread.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                //Extract EventKpiMapping
                KpiMapping eventKpiMapping = config.getEventBindings().get(event);

                // With no stored KPI, this event only opens the first session; its own value is
                // not recorded here.
                EQTbmKpi lastDBkpi = persister.loadRecentData();
                if (lastDBkpi != null) {
                    if (eventKpiMapping != null) {
                        // End info is refreshed on every bound event, even when no value changes.
                        snapshotProvider.copyEndInfo(lastDBkpi, latestKpi);

                        String netstate = lastDBkpi.getTbmKpiPart().getValues().get(EQKpiEvents.RADIO_NETSTAT_CHANGED.getServerId());
                        if (netstate != null) {
                            //If the netstat is AIRPLANE or NO_SERVICE, we insert NETWORK_UNKNOWN for the bearer states
                            if (String.valueOf(NetworkEnumMapper.networkStatusToCode(EQNetworkStatus.AIRPLANE)).equals(netstate)
                                        || String.valueOf(NetworkEnumMapper.networkStatusToCode(EQNetworkStatus.NO_SERVICE)).equals(netstate)) {
                                    // Forces the bearer to UNKNOWN while there is no service. The
                                    // change is kept only if the KPI is saved or finalized below.
                                    lastDBkpi.getTbmKpiPart().addValue(EQKpiEvents.RADIO_BEARER_CHANGED, String.valueOf(EQNetworkType.UNKNOWN.getKey()));
                            }
                        }

                        String new_Value = eventKpiMapping.formatValue(kpi);
                        // Stored values are keyed by the event's server id, not by the event
                        // itself.
                        String lastPolledValue = lastDBkpi.getTbmKpiPart().getValues().get(event.getServerId());

                        // A value seen for the first time is stored without closing the session.
                        if (lastPolledValue == null) {
                            //First time for this info we encode and store
                            EQLog.i(TAG, "[" +simIdentifier.getSlotIndex()+ "] Initialize the "+ event +" with " + kpi);
                            lastDBkpi.getTbmKpiPart().getValues().put(event.getServerId(), new_Value);

                            persister.saveCurrentData(lastDBkpi);


                        } else {

                            // Is we have a different value
                            if (!lastPolledValue.equals(new_Value)) {

                                EQLog.i(TAG, "[" +simIdentifier.getSlotIndex()+ "], Changes detected for " +event+" from " +lastPolledValue+ " to : " + new_Value);

                                //We Finalise the Tbm KPI and send
                                finalizeKpi(lastDBkpi, dateEvt, latestKpi, getGpsConfig().isEnabled(), event);

                                //We then reset the value as new
                                lastDBkpi.getTbmKpiPart().getValues().put(event.getServerId(), new_Value);
                                // The new value is written into the carried-over values first, so
                                // the new session starts at the event time with it. When the value
                                // is unchanged, nothing is saved.
                                onTbmSnapshot(dateEvt, latestKpi, lastDBkpi.getTbmKpiPart().getValues());

                            }
                        }
                    }

                } else {
                    // Init for the first time
                    onTbmSnapshot(dateEvt, latestKpi, null);
                }
            }
        });
    }

    @Override
    public GpsConfig getGpsConfig() {
        return config.getGpsConfig();
    }


    /**
     * publish each Kpi from the list<br>
     * By default this method append the information from Sim slot and battery info
     *
     * @param listKpi the list of information
     * @param bundle the data information
     */
    private void publishList(List<EQKpiInterface> listKpi, Bundle bundle) {
        // The configured priority is written as the campaign id of every KPI.
        publishListWithCampaign(listKpi, bundle, config.getPriority());
    }

    /**
     * Publish the kpi from the list received<br>
     * By default this method append the information from Sim slot and battery info
     *
     * @param list the kpi list to send
     * @param bundle bundle information of the data
     * @param priority value set as campaign id on each kpi in the list
     */
    private void publishListWithCampaign(List<EQKpiInterface> list, Bundle bundle, int priority) {
        for (EQKpiInterface kpi : list) {
            // Every element must be an EQKpiBase, or the cast throws.
            EQKpiBase kpiBase = (EQKpiBase)kpi;
            kpiBase.setCampaignId(priority);
            // SIM info for this slot and start battery info are filled in just before each KPI is
            // published.
            eventProvider.fillKpiForSlot(simIdentifier.getSlotIndex(), kpiBase.getSimInfos());
            eventProvider.fillKpi(kpiBase.getBatteryInfoStart());
            publishKpi(kpiBase,bundle);
        }
    }

    @Override
    public String getMonitorName() {
        // Same name as the service.
        return "TBM_RAT";
    }
}
