/*
 * Collects radio readings for one SIM slot and turns changes between successive readings into KPI
 * events. startCollecting registers a RadioStateListener with the telephony proxy. collectRadioKpi
 * builds a RadioSession, starts it and posts its result to a RadioEventHandler on the given
 * looper. updateRadioKpi compares each accepted reading with lastKpi, dispatches one snapshot
 * event per changed aspect plus RADIO_UPDATED, notifies the registered EQRadioEventKpiPart objects
 * and then overwrites lastKpi. lastKpi also serves as the lock, so updates run one at a time.
 */
package com.v3d.equalcore.internal.provider.radio.kpi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.gsm.GsmCellLocation;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.result.enums.EQDataStatus;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkStatus;
import com.v3d.equalcore.external.manager.result.enums.EQWiFiStatus;
import com.v3d.equalcore.internal.cube.exception.NotInitializedException;
import com.v3d.equalcore.internal.cube.CubeProvider.CubeListener;
import com.v3d.equalcore.internal.kpi.base.EQSnapshotKpi;
import com.v3d.equalcore.internal.kpi.enums.EQNetworkType;
import com.v3d.equalcore.internal.kpi.part.EQRadioEventKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQSimKpiPart;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.events.EQRadioBearerChanged;
import com.v3d.equalcore.internal.provider.events.EQRadioDataStateChanged;
import com.v3d.equalcore.internal.provider.events.EQRadioLocationChanged;
import com.v3d.equalcore.internal.provider.events.EQRadioNetstatChanged;
import com.v3d.equalcore.internal.provider.events.EQRadioRssiChanged;
import com.v3d.equalcore.internal.provider.events.RadioUpdated;
import com.v3d.equalcore.internal.provider.impl.radio.monitoring.v2.cube.CellIdLookup;
import com.v3d.equalcore.internal.provider.impl.radio.monitoring.v2.provider.CellSourceProvider;
import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;
import com.v3d.equalcore.internal.provider.radio.RadioConfig;
import com.v3d.equalcore.internal.provider.telephony.radio.RadioFactory;
import com.v3d.equalcore.internal.provider.telephony.radio.RadioSession;
import com.v3d.equalcore.internal.database.cube.SdkCubeDatabase;
import com.v3d.equalcore.internal.utils.telephony.TelephonyProxy;

import java.util.Set;
import java.util.WeakHashMap;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Manage the Radio KPI Collection
 *
 */
public class RadioKpiCollector {

    private static final String TAG = "V3D-EQ-RADIO";

    /**
     * Context
     */
    public final Context context;

    /**
     * Radio provider
     */
    public final TelephonyProxy telephonyProvider;

    /**
     * Identifies the SIM slot that every reading, listener registration, log line and event of
     * this collector is scoped to.
     */
    public final SimIdentifier simIdentifier;

    /**
     * Internal class for collecting informations
     */
    public final RadioReceiver kpiCollector;

    /**
     * Broadcast manager
     */
    public final androidx.localbroadcastmanager.content.LocalBroadcastManager broadcastManager;

    /**
     * Dispacther
     */
    public final RadioEventListener eventDispatcher;

    public final RadioEventHandler messageHandler;

    /**
     * KPI Enricher
     */
    public final ProviderService kpiEnricher;

    /**
     * Radio provider
     */
    public final CellSourceProvider radioProvider;

    public final RadioConfig radioSession;

    /**
     * Phone state listener that startCollecting registers and stopCollecting unregisters.
     * isCellUpdateDue reads its cell location time, and RadioFactory receives it when building
     * sessions.
     */
    public final RadioStateListener monitor;

    /**
     * Internal
     */
    public final EQRadioKpiPart lastKpi = new EQRadioKpiPart();
    /**
     * Cell held back after a cross-generation bearer change that isCellUpdateDue rejected. While
     * later readings report this same cid and lac, they are zeroed, so no location event fires for
     * it. The first different cell clears it.
     */
    public GsmCellLocation lastCellLocation = null;

    /**********************************************************************************************
     *
     *  CONSTRUCTORS
     * @param kpiEnricher Enrich KPI
     * @param looper Handler looper
     *********************************************************************************************/

    public RadioKpiCollector(Context context, TelephonyProxy telephonyProvider, SimIdentifier simIdendifier,
                             RadioReceiver kpiCollector, RadioEventListener eventDispatcher, androidx.localbroadcastmanager.content.LocalBroadcastManager broadcastManager,
                             ProviderService kpiEnricher, Looper looper,
                             CellSourceProvider radioProvider,
                             final SdkCubeDatabase sdkCubeDatabase,
                             final RadioConfig radioConfiguration
                            ) {
        this.context = context;
        this.telephonyProvider = telephonyProvider;
        this.simIdentifier = simIdendifier;
        this.kpiCollector = kpiCollector;
        this.eventDispatcher = eventDispatcher;
        this.messageHandler = new RadioEventHandler(this, looper);
        // The listener starts from the service state the proxy reports for this slot at
        // construction time. The handler must already exist on this line because the listener
        // takes it.
        this.monitor = new RadioStateListener(messageHandler, this.eventDispatcher, simIdentifier, (ServiceState) telephonyProvider.getServiceState(simIdentifier).getValue());
        this.broadcastManager = broadcastManager;
        this.kpiEnricher = kpiEnricher;
        this.radioProvider = radioProvider;
        this.radioSession = radioConfiguration;
        // radioMonitor is set only once the cube database reports initialization. If getCube
        // throws NotInitializedException it stays null, so readers must allow for a null lookup.
        sdkCubeDatabase.addListener(new CubeListener() {
            @Override
            public void onDatabaseOpened(SQLiteDatabase db) {}

            @Override
            public void onInitialized() {
                try {
                    radioMonitor = sdkCubeDatabase.getCube(CellIdLookup.class);
                } catch (NotInitializedException eNotInitialized) {
                    // nothing to do
                }
            }

        });
    }

    /**********************************************************************************************
     *
     *  RADIO INFORMATIONS
     *
     *********************************************************************************************/

    public CellIdLookup radioMonitor;

    /**
     * Call to different method to retrieve informations
     * @return RadioSession
     */
    private RadioSession buildSnapshot() {

        // The radio type, derived from the proxy, listener and receiver, selects which settings
        // createRadioSettings builds below.
        int radioType = RadioFactory.getRadioType(telephonyProvider, monitor, kpiCollector, simIdentifier);
        // A fresh SIM part is filled for this slot, so the session's settings carry current SIM
        // data.
        EQSimKpiPart simPart  = kpiEnricher.fillKpiForSlot(simIdentifier.getSlotIndex(), new EQSimKpiPart());

        return new RadioSession(context, RadioFactory.createRadioSettings(radioType, telephonyProvider, monitor, simIdentifier, simPart), radioProvider);
    }

    /**
     * Stop the Radio collector
     */
    public void stopCollecting() {
        telephonyProvider.listen(simIdentifier, this.monitor, PhoneStateListener.LISTEN_NONE);
    }

    /**
     * Launch Radio Listener
     */
    public void startCollecting() {
        // The mask from getUpdateInterval selects which phone state callbacks the listener
        // receives, and the same value is used for every registration.
        telephonyProvider.listen(simIdentifier, this.monitor, getUpdateInterval());
    }

    /**
     * Remove a EQRadioEventKpiPart
     * @param eqRadioEventKpiPart The EQRadioEventKpiPart to remove
     * */
    public boolean stopRadioEventCollection(EQRadioEventKpiPart eqRadioEventKpiPart) {
        EQLog.d(TAG, "[" + simIdentifier.getSlotIndex() + "] stop collecting Radio Event KPI for slot index");
        synchronized (radioEventParts) {
            // Returns false when the part was never registered or has already dropped out of the
            // weak map.
            return radioEventParts.keySet().remove(eqRadioEventKpiPart);
        }
    }

    /**
     * Add EQRadioEventKpiPart to notify once a new Radio Kpi is collected
     * @param eqRadioEventKpiPart The EQRadioEventKpiPart to notify
     * */
    public boolean startRadioEventCollection(EQRadioEventKpiPart eqRadioEventKpiPart) {
        EQLog.d(TAG, "[" + simIdentifier.getSlotIndex() + "] start collecting Radio Event KPI for slot index");
        synchronized (radioEventParts) {
            // The map serves as a weak set: the value is always null, and a part no longer
            // referenced elsewhere disappears without a stop call. Registering a part twice keeps
            // one entry, and true is returned either way.
            radioEventParts.put(eqRadioEventKpiPart, null);
        }
        return true;
    }

    /**********************************************************************************************
     *
     *  SEND RADIO STATE EVENT
     *
     *********************************************************************************************/

    public final WeakHashMap<EQRadioEventKpiPart, Void> radioEventParts = new WeakHashMap<>();

    /**
     * Send the event
     * @param newKpi The new KPI
     */
    public void updateRadioKpi(final long  timestamp, final EQRadioKpiPart newKpi) {


        // Check this is the last one
        synchronized(lastKpi) {

            // Readings whose timestamp is equal to or newer than the last accepted one are
            // processed. Older ones, such as 1000 arriving after 1200, only log a warning, so a
            // late reading never overwrites newer state.
            if (lastKpi.getTimestamp() <= timestamp) {

                // Create the KPI
                EQSnapshotKpi snapshot = new EQSnapshotKpi();
                snapshot.setRadioInfo(newKpi.clone());
                snapshot.setTimeStamp(timestamp);
                // The WiFi, SIM and battery parts are filled before the bearer check, which reads
                // the WiFi status; a connected WiFi overrides the cellular technology as bearer.
                this.kpiEnricher.fillKpi(snapshot.getWiFiInfo());
                this.kpiEnricher.fillKpiForSlot(simIdentifier.getSlotIndex(), snapshot.getSimInfo());
                this.kpiEnricher.fillKpi(snapshot.getBatteryInfo());
                // Set informations
                if (snapshot.getWiFiInfo().getStatus() == EQWiFiStatus.CONNECTED) {
                    snapshot.getTechnologyInfo().setTechnologyBearer(EQNetworkType.WIFI);
                } else {
                    snapshot.getTechnologyInfo().setTechnologyBearer(newKpi.getTechnology());
                }

                // Check the new Network status
                EQNetworkStatus newNetStatus = newKpi.getNetState();

                if (newNetStatus != lastKpi.getNetState()) {
                    // Every event of this update shares the same snapshot. The netstat event
                    // carries both the previous and the new status.
                    this.eventDispatcher.onKpiEventSnapshot(EQKpiEvents.RADIO_NETSTAT_CHANGED, new EQRadioNetstatChanged(lastKpi.getNetState(), newNetStatus, simIdentifier), timestamp, snapshot);
                    // This runs once per changed aspect, so a reading that changes both network
                    // status and data state is added to each registered part twice. The broadcast
                    // after this block is sent for every accepted reading, changed or not, with
                    // the status ordinal and the slot.
                    notifyRadioEventKpis(newKpi);
                }

                // Fire INTENT
                this.broadcastManager.sendBroadcast(new Intent("com.v3d.equalcore.radio.ACTION_NETSTAT_VALUE")
                        .putExtra("com.v3d.equalcore.radio.EXTRA_NETSTAT", newNetStatus.ordinal())
                        .putExtra("com.v3d.equalcore.radio.EXTRA_SIM_SLOT", simIdentifier.getSlotIndex()));

                // Check technology
                EQNetworkType newTech = newKpi.getTechnology();
                // cid and lac go into locals because the held-back and cross-generation logic
                // below may replace them with 0 before they are compared and stored.
                int newLAC1 = newKpi.getLac();
                int newCID1 = newKpi.getCid();

                // Check cid
                if (this.lastCellLocation != null) {
                    // Example: if cell 100 with lac 7 was held back, a reading of cid 100 and lac
                    // 7 becomes 0/0 here, matches the 0/0 stored in lastKpi and fires no location
                    // event. A reading of cid 200 clears the held cell and is reported.
                    if ((newCID1 == this.lastCellLocation.getCid()) && (newLAC1 == this.lastCellLocation.getLac())) {
                        newCID1 = 0;
                        newLAC1 = 0;
                    } else {
                        this.lastCellLocation = null;
                    }
                }
                if (newTech != lastKpi.getTechnology()) {
                    this.eventDispatcher.onKpiEventSnapshot(EQKpiEvents.RADIO_BEARER_CHANGED, new EQRadioBearerChanged(newTech, simIdentifier), timestamp, snapshot);
                    notifyRadioEventKpis(newKpi);

                    // isCellUpdateDue sees the unmodified newKpi and the not yet updated lastKpi.
                    // When it refuses, the cell is remembered and this update reports it as 0/0,
                    // deferring its location event.
                    if (!isCellUpdateDue(lastKpi, newKpi, this.monitor, timestamp)) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("cid", newCID1);
                        bundle.putInt("lac", newLAC1);
                        this.lastCellLocation = new GsmCellLocation(bundle);
                        newCID1 = 0;
                        newLAC1 = 0;
                    }

                }

                // The comparison is against the cid and lac stored by the previous update, which
                // may themselves be zeros from a held-back cell.
                if ((newCID1 != this.lastKpi.getCid()) || (newLAC1 != this.lastKpi.getLac())) {
                    this.eventDispatcher.onKpiEventSnapshot(EQKpiEvents.RADIO_LOCATION_CHANGED, new EQRadioLocationChanged(newCID1, newLAC1, simIdentifier), timestamp, snapshot);
                    notifyRadioEventKpis(newKpi);
                }

                // Check data connection state
                EQDataStatus newDataStat = newKpi.getDataStatus();
                if (newDataStat != lastKpi.getDataStatus()) {
                    this.eventDispatcher.onKpiEventSnapshot(EQKpiEvents.RADIO_DATA_STATE_CHANGED, new EQRadioDataStateChanged(newDataStat, simIdentifier), timestamp, snapshot);
                    notifyRadioEventKpis(newKpi);
                }

                // Check RSSi as last part
                int newRssi = newKpi.getRssiDbm();
                // An RSSI of 0 never fires an event but is still stored below. So -80, then 0,
                // then -80 again fires for the second -80.
                if (newRssi != 0 && newRssi != lastKpi.getRssiDbm()) {
                    this.eventDispatcher.onKpiEventSnapshot(EQKpiEvents.RADIO_RSSI_CHANGED, new EQRadioRssiChanged(newRssi, simIdentifier), timestamp, snapshot);
                    notifyRadioEventKpis(newKpi);
                }

                // RADIO_UPDATED is dispatched for every accepted reading, without notifying the
                // registered parts.
                this.eventDispatcher.onKpiEventSnapshot(EQKpiEvents.RADIO_UPDATED, new RadioUpdated(simIdentifier), timestamp,snapshot);


                // Save last data
                lastKpi.setTimestamp(timestamp);
                // lastKpi is written only after all comparisons, so each check above sees the
                // previous reading. The stored cid and lac are the possibly zeroed values.
                lastKpi.setTechnology(newTech);
                lastKpi.setNetState(newNetStatus);
                lastKpi.setCid(newCID1);
                lastKpi.setLac(newLAC1);
                lastKpi.setDataState(newDataStat);
                lastKpi.setRssiDbm(newRssi);
            } else {
                EQLog.w(TAG, "[" + simIdentifier.getSlotIndex() + "] Newer KPI has been compute, skip it");
            }
        }
    }

    /**
     * Read the radio of the slot, hand the reading to {@link #updateRadioKpi} on the handler's
     * looper and return it.
     *
     * @param commandSql what triggered the reading
     */
    public EQRadioKpiPart collectRadioKpi(final EQRadioKpiPart newKpi, String commandSql, final long timestamp) {
        // A new session is built for each call from the current radio type and SIM data.
        final RadioSession radioSession = buildSnapshot();

        radioSession.start();

        RadioEventHandler.RadioEventMessage message = new RadioEventHandler.RadioEventMessage();
        message.timestamp = timestamp;
        // The session's result field, read right after start(), is both posted and returned to the
        // caller.
        message.kpiPart = radioSession.result;
        // The message has what 0 and carries the timestamp with the reading. It is handled later
        // on the handler's looper, not within this call.
        messageHandler.obtainMessage(0, message).sendToTarget();
        return radioSession.result;
    }

    /**
     * Check if the new cell location can be reported
     *
     * @param lastKpi   The last KPI
     * @param newKpi    The new KPI
     * @param radioListener The Radio listener
     * @param timestamp The KPI's time
     * @return If the update cell is due
     */
    public boolean isCellUpdateDue(EQRadioKpiPart lastKpi, EQRadioKpiPart newKpi, RadioStateListener radioListener, long timestamp) {
        // Same generation always allows the update. Across generations, a changed cid allows it,
        // and an unchanged cid allows it only when the listener's cell location time is at most
        // 1000 before timestamp. With timestamp 5000, a time of 4200 gives 800 and allows it,
        // while 3500 gives 1500 and defers it.
        boolean isDue = false;

        // Check generation
        if (newKpi.getTechnology().getGeneration() == lastKpi.getTechnology().getGeneration()) {
            // Same generation, everything valid
            isDue = true;
        } else {
            if (newKpi.getCid() != lastKpi.getCid()) {
                isDue = true;
            } else if ( (timestamp - radioListener.getCellLocationTime()) <= 1000) {
                // Cell location was updated within the last second
                isDue = true;
            }
        }
        return isDue;
    }

    /**
     * Phone state events to listen to
     *
     * @return Event mask
     */
    private int getUpdateInterval() {
        return 1393;
    }

    /**
     * Notofy when a new Radio is detected
     * @param radio The new EQRadioEventKpiPart
     * */
    private void notifyRadioEventKpis(EQRadioKpiPart radio) {
        synchronized (radioEventParts) {
            // The lock is held while iterating, so start and stop calls from other threads wait
            // until notification ends. Null keys are skipped.
            if (radioEventParts.size() > 0) {
                EQLog.v(TAG, "[" + simIdentifier.getSlotIndex() + "] addRadio(" + radio + ")");
                final Set<EQRadioEventKpiPart> radioEventKpiParts = radioEventParts.keySet();
                for (EQRadioEventKpiPart radioEventKpiPart : radioEventKpiParts) {
                    if (radioEventKpiPart != null) {
                        radioEventKpiPart.addRadioEvent(radio);
                    }
                }
            }
        }
    }

}
