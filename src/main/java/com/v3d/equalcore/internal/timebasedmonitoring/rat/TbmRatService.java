package com.v3d.equalcore.internal.timebasedmonitoring.rat;

import android.content.Context;
import android.os.Looper;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.manager.result.enums.EQSimStatus;
import com.v3d.equalcore.internal.configuration.model.rule.MutableTbmGpsRule;
import com.v3d.equalcore.internal.cube.exception.NotInitializedException;
import com.v3d.equalcore.internal.database2.DatabaseManager;
import com.v3d.equalcore.internal.kpi.base.EQSnapshotKpi;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.events.EQKpiEventInterface;
import com.v3d.equalcore.internal.provider.events.EQRadioBearerChanged;
import com.v3d.equalcore.internal.provider.events.EQRadioNetstatChanged;
import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;
import com.v3d.equalcore.internal.provider.impl.sim.SimInfoManager;
import com.v3d.equalcore.internal.timebasedmonitoring.AbstractTbmProvider;
import com.v3d.equalcore.internal.timebasedmonitoring.TbmDataPersister;
import com.v3d.equalcore.internal.timebasedmonitoring.TbmMonitor;
import com.v3d.equalcore.internal.timebasedmonitoring.rat.aggregation.RatKpiAggregator;
import com.v3d.equalcore.internal.timebasedmonitoring.rat.aggregation.RatTbmDataProvider;
import com.v3d.equalcore.internal.utils.executor.TaskExecutor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * This class detect a change on the RAT : RAT Bearer and Netstat. When a change is detected the Kpi is sent.
 */
public class TbmRatService extends AbstractTbmProvider<MutableTbmGpsRule> {

    /**
     * Same tag string as RatSessionMonitor, so the service and its per-slot monitors log under one
     * filter.
     */
    private static final String TAG = "V3D-EQ-TBM_RAT";

    // Session for each sim slot.
    public HashMap<Integer, RatSessionMonitor> sessionsBySlot = new HashMap<>();

    static {
        EQService service = EQService.TBM_BEARER;
    }

    /**
     * Constructor
     */
    public TbmRatService(Context context, MutableTbmGpsRule rule, ProviderService eventProvider, SimInfoManager simInfoManager,
                         Looper looper, TaskExecutor executor
                         ) {
        super(context, rule, eventProvider, simInfoManager, looper, executor);
    }

    /**
     * Stops the monitoring of every sim slot session.
     */
    @Override
    public void stopInternal(EQKpiEvents stopEvent) {

        // Stops every monitor but leaves it in the map; a later startInternal replaces entries
        // slot by slot with new monitors.
        for (Integer key : sessionsBySlot.keySet()) {
            TbmMonitor monitor = sessionsBySlot.get(key);
            if (monitor != null) {
                monitor.stopMonitoring(stopEvent);

            }
        }
    }

    @Override
    public HashSet<EQKpiEvents> getEvents() {
        // A new set is built on each call, so a caller changing the returned set does not affect
        // later calls.
        return new HashSet<EQKpiEvents>() {{
                add(EQKpiEvents.RADIO_BEARER_CHANGED);
                add(EQKpiEvents.RADIO_NETSTAT_CHANGED);
            }};
    }

    @Override
    public String getIdentifier() {
        // The identifier is the name, so changing getName also changes the identifier.
        return getName();
    }

    /**
     * Creates and starts a session for each sim slot, then subscribes for events.
     */
    @Override
    public void startInternal() {
        EQLog.v(TAG, "completeStartup()");
        List<SimIdentifier> simIdentifierList = simProvider.getSimIdentifiers();

        // If NotInitializedException is thrown anywhere in this block, registration is skipped and
        // only a warning is logged. Monitors already started for earlier slots keep running.
        try {

            //Create the Kpi Listener
            RatTbmDataProvider dataListener = new RatTbmDataProvider(DatabaseManager.getInstance().getSdkDatabase().getCube(RatKpiAggregator.class));

            // With no SIM identifiers, no session is created but the service still registers, and
            // onEvent then drops every event.
            if (!simIdentifierList.isEmpty()) {
                for (SimIdentifier simIdentifier : simIdentifierList) {
                    //Monitor and Kpi persister for the slot
                    TbmDataPersister kpiPersister = new TbmDataPersister(getContext(), "TBM_RAT_" + simIdentifier.getSlotIndex());
                    RatSessionMonitor monitor = new RatSessionMonitor(simIdentifier, kpiPersister, getConfig(), eventProvider,
                            executor, dataListener);

                    // Keyed by slot index. A duplicate index replaces the earlier monitor, which
                    // has already been started and is then no longer reached by stopInternal.
                    sessionsBySlot.put(simIdentifier.getSlotIndex(), monitor);
                    //Start the first session
                    monitor.startMonitoring();
                }
            }


            //subscribe for events
            eventProvider.registerListener(this);
            EQLog.v(TAG, "Service : " + getName() + " has started!");

        } catch (NotInitializedException e) {
            EQLog.w(TAG, "Service : " + getName() + " didn't start! Because of " + e.getMessage());
        }
    }


    /**
     * @param event            EQKpiEvents are triggered by the system
     * @param dateEvent        date of the update
     * @param isPeriodicUpdate not used at the moment
     * @param event_interface  {@link EQRadioNetstatChanged} or {@link EQRadioBearerChanged}
     * @param latestKpi        Snapshot of kpi for the initialisation or the end of a kpi
     */
    @Override
    public void onEvent(EQKpiEvents event, long dateEvent, boolean isPeriodicUpdate, EQKpiEventInterface event_interface, EQSnapshotKpi latestKpi) {
        EQLog.v(TAG, "onEvent(" + event + "), with kpi : " + event_interface);
        // Unrecognised event types resolve to -1, and getSession returns null unless a monitor
        // exists under that key.
        int slotIndex = resolveSlotIndex(event_interface);
        RatSessionMonitor session = getSession(slotIndex);

        //If we recognize the session for this sim slot and if the sim is ready
        if (session != null && latestKpi.getSimInfo().getProtoStatus() == EQSimStatus.READY){
                session.onEventReceived(event, null, dateEvent, event_interface, latestKpi);
        }

    }



    /**
     * @return the RAT session for the corresponding slot.
     */
    private RatSessionMonitor getSession(int slotIndex) {
        return sessionsBySlot.get(slotIndex);
    }

    /**
     * For each event we need to know with which Sim card it is during.
     *
     * @param event_interface the event
     */
    public int resolveSlotIndex(EQKpiEventInterface event_interface) {

        // Default for events that carry no SIM identifier.
        int slotIndex = -1;

        if (event_interface instanceof EQRadioBearerChanged) {
            slotIndex = ((EQRadioBearerChanged) event_interface).getSimIdentifier().getSlotIndex();

        } else if (event_interface instanceof EQRadioNetstatChanged) {
            slotIndex = ((EQRadioNetstatChanged) event_interface).getSimIdentifier().getSlotIndex();
        }

        EQLog.v(TAG, "event coming from sim slot : " + slotIndex);

        return slotIndex;
    }

    @Override
    public String getName() {
        return "TBM_RAT";
    }

}
