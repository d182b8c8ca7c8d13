/*
 * Runs time-based monitoring of bearer and data-state changes, with one TbmDatSimSession per SIM
 * slot. startInternal creates one DatTbmListener over the DatKpiStore cube and shares it across
 * sessions. It then creates and starts a session for each SIM identifier, keyed by slot index, and
 * only afterwards registers this provider for events. onEvent routes each aggregate event to the
 * session for its slot while the snapshot's SIM status is READY, and stopInternal stops every
 * stored session with the stop event.
 */
package com.v3d.equalcore.internal.timebasedmonitoring.dat;

import android.content.Context;
import android.os.Looper;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.manager.result.enums.EQSimStatus;
import com.v3d.equalcore.internal.configuration.model.rule.TbmGpsRule;
import com.v3d.equalcore.internal.cube.exception.NotInitializedException;
import com.v3d.equalcore.internal.database2.DatabaseManager;
import com.v3d.equalcore.internal.kpi.base.EQSnapshotKpi;
import com.v3d.equalcore.internal.kpi.enums.EQNetworkType;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.events.EQAggregateBearerChanged;
import com.v3d.equalcore.internal.provider.events.EQAggregateDataStateChanged;
import com.v3d.equalcore.internal.provider.events.EQKpiEventInterface;
import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;
import com.v3d.equalcore.internal.provider.impl.sim.SimInfoManager;
import com.v3d.equalcore.internal.timebasedmonitoring.AbstractTbmProvider;
import com.v3d.equalcore.internal.timebasedmonitoring.TbmDataPersister;
import com.v3d.equalcore.internal.timebasedmonitoring.dat.aggregation.DatKpiStore;
import com.v3d.equalcore.internal.timebasedmonitoring.dat.aggregation.DatTbmListener;
import com.v3d.equalcore.internal.utils.executor.TaskExecutor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class TbmDatService extends AbstractTbmProvider<TbmGpsRule> {

    private static final String TAG = "V3D-EQ-TBM_DAT";

    /**
     * Keyed by SIM slot index and filled only in startInternal. A second identifier with the same
     * slot index replaces the earlier session in this map.
     */
    public HashMap<Integer, TbmDatSimSession> sessionsBySlot = new HashMap<>();

    static {
        EQService service = EQService.TBM_BEARER_AGG;
    }

    public TbmDatService(Context context, TbmGpsRule configModel, ProviderService provider,
                         SimInfoManager simInfoManager, final Looper looper, TaskExecutor executor) {
        super(context, configModel, provider, simInfoManager, looper, executor);
    }

    @Override
    public void stopInternal(EQKpiEvents event) {
        // A slot mapped to null is skipped rather than stopped.
        for (Integer slot : sessionsBySlot.keySet()) {
            TbmDatSimSession session = sessionsBySlot.get(slot);
            if (session != null) {
                session.stopMonitoring(event);
            }
        }
    }

    @Override
    public HashSet<EQKpiEvents> getEvents() {

        // Each call returns a new set holding the two aggregate events; these are also the only
        // types getEventSlotIndex can map to a slot.
        return new HashSet<EQKpiEvents>(){{            
            add(EQKpiEvents.AGGREGATE_BEARER_CHANGED);
            add(EQKpiEvents.AGGREGATE_DATA_STATE_CHANGED);
        }};
    }

    @Override
    public String getName() {
        return "TBM_DAT";
    }

    @Override
    public String getIdentifier() {
        return getName();
    }

    @Override
    public void startInternal() {

        EQLog.v(TAG, "completeStartup()");
        List<SimIdentifier> simIdentifierList = simProvider.getSimIdentifiers();
        // With no SIM identifiers, no session is created and the provider is never registered for
        // events.
        if (!simIdentifierList.isEmpty()) {

            try {
                // A NotInitializedException thrown anywhere in this block skips the remaining
                // session setup and the event registration, and is only logged below.
                DatTbmListener datTbmListener = new DatTbmListener(
                    DatabaseManager.getInstance().getSdkDatabase().getCube(DatKpiStore.class));

                for (SimIdentifier simIdentifier : simIdentifierList) {
                    // Each slot gets its own persister name, for example slot 1 uses "TBM_DAT_1",
                    // so slots keep separate current data.
                    TbmDataPersister dataPersister = new TbmDataPersister(getContext(), "TBM_DAT_" + simIdentifier.getSlotIndex());
                    TbmDatSimSession session = new TbmDatSimSession(simIdentifier, dataPersister, getConfig(),
                        eventProvider, executor, datTbmListener);

                    sessionsBySlot.put(simIdentifier.getSlotIndex(), session);
                    session.startMonitoring();
                }

                // Registration comes after every session is in the map, so the first routed event
                // can find its session.
                eventProvider.registerListener(this);
                EQLog.v(TAG, "Service : " + getName() + "has started!");
            } catch (NotInitializedException e) {
                EQLog.w(TAG, "Service : " + getName() + " didn't start! Because of " + e.getMessage());
            }
        }
    }

    @Override
    public void onEvent(final EQKpiEvents eventId, final long sessionid, boolean clientActive, final EQKpiEventInterface kpiEvent, final EQSnapshotKpi snapshot) {

        EQLog.v(TAG, "onEvent(" + eventId + "), with kpi : " + kpiEvent);

        // An event whose slot cannot be resolved gives -1, which has no session, so it is dropped
        // by the null check below.
        TbmDatSimSession tbmDatSimSession = getSession(getEventSlotIndex(kpiEvent), snapshot.getTechnologyInfo().getTechnologyBearer());

        if (tbmDatSimSession != null && snapshot.getSimInfo().getProtoStatus() == EQSimStatus.READY) {
            tbmDatSimSession.onEventReceived(eventId, null, sessionid, kpiEvent, snapshot);
        }
    }

    /**
     * When the bearer is WiFi, the slot index is ignored and the slot 0 session is used. For
     * example, a WiFi event from slot 1 goes to session 0.
     */
    private TbmDatSimSession getSession(int slotIndex, EQNetworkType technoBearer) {
        return (technoBearer == EQNetworkType.WIFI)
            ? sessionsBySlot.get(0) : sessionsBySlot.get(slotIndex);
    }

    /**
     * Get Sim card index on which the event is triggered
     * @param event Event selected
     * @return Slot number for the SIMCARD, -1 if unknown
     */
    public int getEventSlotIndex(EQKpiEventInterface event) {
        // Stays -1 for any event type other than the two aggregate events.
        int slot = -1;
        if (event instanceof EQAggregateBearerChanged) {
            slot = ((EQAggregateBearerChanged)event).getSimIdentifier().getSlotIndex();
        } else if (event instanceof EQAggregateDataStateChanged) {
            slot = ((EQAggregateDataStateChanged)event).getSimIdentifier().getSlotIndex();
        }

        EQLog.v(TAG, "event coming from sim slot : " + slot);

        return slot;
    }

}
