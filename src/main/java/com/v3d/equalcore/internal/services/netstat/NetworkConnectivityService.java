/*
 * Tracks one network-connectivity session per SIM slot and turns each change of network state into
 * a netstat KPI. When enabled, start restores sessions saved by the JSON store, finalizing stale
 * ones, and only then registers for radio netstat and location events. onEvent looks up the slot's
 * session, rolls it over on a netstat change or refreshes its locations on a location change, and
 * saves the whole list after each update. Rolled-over KPIs go to the GPS collector, and the
 * listener callbacks post KPIs through KpiEnvelopeDispatcher. stop finalizes every open session
 * and deletes the saved state.
 */
package com.v3d.equalcore.internal.services.netstat;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.result.enums.EQSimStatus;
import com.v3d.equalcore.internal.configuration.model.rule.GpsSettings;
import com.v3d.equalcore.internal.kpi.EQKpiBase;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.base.EQNetstatKpi;
import com.v3d.equalcore.internal.kpi.base.EQSnapshotKpi;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQSimKpiPart;
import com.v3d.equalcore.internal.kpidispatch.KpiEnvelopeDispatcher;
import com.v3d.equalcore.internal.kpidispatch.envelope.Envelope;
import com.v3d.equalcore.internal.kpidispatch.envelope.KpiEnvelope;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.GpsCollector;
import com.v3d.equalcore.internal.provider.GpsKpiListener;
import com.v3d.equalcore.internal.provider.KpiProviderListener;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.events.EQKpiEventInterface;
import com.v3d.equalcore.internal.provider.impl.sim.SimInfoManager;
import com.v3d.equalcore.internal.tasks.AbstractManager;
import com.v3d.equalcore.internal.utils.GpsProviderFactory;
import com.v3d.equalcore.internal.utils.SessionSlots;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Service in charge of managing netstat KPI from an event.
 * The KPI is posted via {@link KpiEnvelopeDispatcher}
 * In order to create an {@link EQNetstatKpi} it uses {@link EQKpiEvents}
 */
public class NetworkConnectivityService extends AbstractManager<GpsSettings> implements KpiProviderListener, GpsKpiListener {

    /**
     * Holds the session list persisted after every update, so sessions survive a restart. It is
     * read once in startInternal and deleted on stop or after a failed restore.
     */
    public final JsonFileStore<SessionSnapshot> sessionStore;

    /**
     * Decides at restore time which saved sessions still match the live radio state.
     */
    public final SessionChecker sessionChecker;
    /**
     * Emits the terminal KPI for sessions dropped on restore or closed on stop.
     */
    public final SessionFinalizer finalizer;

    // Access to sim info
    public final SimInfoManager simProvider;

    /**
     * Source of the radio events registered for in start and unregistered in stop, and of the
     * telephony store passed to every KPI dispatch.
     */
    public final ProviderService provider;

    // Service in charge of enriching network connectivity with GPS positions
    public final GpsCollector monitor;

    // Collection of active sessions so that upon Netstat change, we can craft a new kpi
    public final ArrayList<NetworkConnectivitySession> sessions = new ArrayList<>();

    /**
     * Main constructor, with every collaborator injected. The GPS collector is built last and
     * receives this service as its GpsKpiListener, so its results arrive through this class's
     * callbacks.
     */
    public NetworkConnectivityService(Context context, ProviderService providerService, GpsProviderFactory gpsProviderFactory, GpsSettings config, JsonFileStore<SessionSnapshot> sessionStore, SessionChecker sessionChecker, SessionFinalizer finalizer, SimInfoManager simProvider, Looper looper) {
        super(context, config);
        this.provider=providerService;
        this.sessionStore=sessionStore;
        this.sessionChecker = sessionChecker;
        this.finalizer = finalizer;
        this.simProvider = simProvider;

        // Listen to GPS signal depending on configuration
        monitor = gpsProviderFactory.createGpsProvider(context, providerService, config.getGpsConfig(), looper, this);
    }

    /**
     * Default wiring: sessions persist in NetworkConnectivityMultiState.log under the app's files
     * directory, and the checker shares the same ProviderService.
     */
    public NetworkConnectivityService(Context context, GpsSettings config, ProviderService provider, SimInfoManager simProvider, Looper looper) {
        this(context, provider, new GpsProviderFactory(),
                config, new JsonFileStore<>(context, "NetworkConnectivityMultiState.log"),
                new SessionChecker(provider), new SessionFinalizer(),
                simProvider, looper);
    }

    /**
     * Generate a {@link Bundle} with a boolean as result
     */
    private Bundle generateBundle() {
        // Every KPI this service posts carries isResult set to true. The finalizer builds the same
        // marker bundle on its own.
        Bundle bundle = new Bundle();
        bundle.putSerializable("isResult", true);
        return bundle;
    }

    /**
     * Create an array of {@link NetworkConnectivitySession} init to null
     *
     * @return {@link NetworkConnectivitySession} array of null
     */
    private List<NetworkConnectivitySession> createEmptySessionList() {
        ArrayList<NetworkConnectivitySession> list = new ArrayList<>();
        Integer numberSlot = simProvider.getDefaultSubscriptionId();
        // The list length comes from the default subscription id, floored at 1. A null, 0 or
        // negative id gives one null entry, and an id of 2 gives two.
        int size = Math.max(1, numberSlot != null ? numberSlot : 0);
        for (int i = 0; i < size; i++) {
            list.add(i, null);
        }
        EQLog.v("V3D-EQ-NETSTAT-SLM", "initListWithEmptySession(size:" + list.size() + ")");
        return list;
    }

    public void addSessions(List<NetworkConnectivitySession> value){
        sessions.addAll(value);
    }

    /**
     * Events this service listens to.
     */
    @Override
    public HashSet<EQKpiEvents> getEvents() {
        // Double-brace initialisation builds an anonymous HashSet subclass holding exactly the two
        // events that onEvent switches on.
        return new HashSet<EQKpiEvents>() {{
            add(EQKpiEvents.RADIO_NETSTAT_CHANGED);
            add(EQKpiEvents.RADIO_LOCATION_CHANGED);
        }};
    }

    /**
     * Tries to restore persisted sessions.
     *
     * <p>Sessions that are no longer current are finalized and replaced by null.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public List<NetworkConnectivitySession> startInternal() {
        EQLog.v("V3D-EQ-NETSTAT-SLM", "restoreSessions()");
        try {
            // file may not exists. This is not an error
            final SessionSnapshot saved = sessionStore.load(SessionSnapshot.class);

            // load turns read and parse failures into null rather than throwing, so a null here
            // falls through to building the empty list.
            if (saved != null) {
                final ArrayList<NetworkConnectivitySession> restorable = new ArrayList<>();

                // Each saved session either stays as it is or is finalized and replaced by null,
                // so list positions still line up with SIM slots.
                for (final NetworkConnectivitySession maybe : saved.getSessions()) {
                    if (sessionChecker.isSessionCurrent(maybe)) {
                        restorable.add(maybe);
                        continue;
                    }

                    // A stale session is closed now, and its terminal KPI ends at its last saved
                    // snapshot.
                    finalizer.finalizeSession(maybe, provider.getTelephonyStore());

                    // add a null session to keep session index consistent
                    restorable.add(null);
                }

                // A snapshot with no sessions falls through to the freshly built list instead of
                // returning an empty one.
                if (!restorable.isEmpty()) {
                    EQLog.v("V3D-EQ-NETSTAT-SLM", "restore " + restorable.size());
                    return restorable;
                }
            }
        } catch (final Exception e) {
            EQLog.i("V3D-EQ-NETSTAT-SLM", "Failed to reload persisted state (" + e.getMessage() + ")");
            // A failed restore deletes the file, so the same bad state is not reloaded on the next
            // start.
            sessionStore.delete();
        }

        return createEmptySessionList();
    }

    @Override
    public void start() {
        //If not enabled, there is nothing to do.
        if (getConfig().isEnabled()) {
            // Sessions are in place before the listener is registered, so the first event already
            // finds the restored slots.
            addSessions(startInternal());
            provider.registerListener(this);
        }
    }

    @Override
    public void stop(EQKpiEvents eventToSave) {
        EQLog.v("V3D-EQ-NETSTAT-SLM", "stop()");
        //If not enabled, there is nothing to do.
        if (getConfig().isEnabled()) {
            provider.unregisterListener(this);
        }
        // Runs whether or not the service is enabled, and after the listener is removed. Each
        // non-null session yields a terminal KPI tagged with eventToSave.
        finalizer.finalizeAll(sessions, eventToSave, provider.getTelephonyStore());
        // The file is deleted as well as the in-memory list, so a later start restores nothing
        // from this run.
        sessionStore.delete();
        sessions.clear();
    }


    /**
     * Listen to event from {@link ProviderService} if Netstat changed is receive send a new kpi
     */
    @Override
    public void onEvent(EQKpiEvents event, long timestamp, boolean reboot, EQKpiEventInterface data, EQSnapshotKpi snapshotKpi) {
        EQLog.v("V3D-EQ-NETSTAT-SLM", "Receive event " + event + " with data " + data + " at " + timestamp);
        EQSimKpiPart simInfo = snapshotKpi.getSimInfo();
        // Events without a SIM slot number are only logged. A negative slot, or a SIM that is not
        // READY, is dropped without logging.
        if (simInfo != null && simInfo.getSlotNumber() != null) {
            int simController = simInfo.getSlotNumber();
            EQSimStatus status = simInfo.getProtoStatus();
            EQLog.d("V3D-EQ-NETSTAT-SLM", event + " at sim slot " + simController + " with status " + status);
            if (simController >= 0) {
                if (status == EQSimStatus.READY) {
                    // Null when the slot has no session yet or holds a restore placeholder.
                    NetworkConnectivitySession entry = SessionSlots.getSession(sessions, simController);
                    switch (event) {
                        case RADIO_LOCATION_CHANGED:
                            // A location change only refreshes an existing session and never opens
                            // one.
                            if (entry != null) {
                                entry = updateLastLocation(entry, snapshotKpi.getRadioInfo());
                            }
                            break;
                        case RADIO_NETSTAT_CHANGED:
                            // A netstat change always yields a session. It is a new one for an
                            // empty slot, the same one if the state is unchanged, and otherwise a
                            // replacement after the old session's KPI is built.
                            entry = handleNetstatChange(entry, getConfig().getCampaignId(), snapshotKpi);
                            break;
                    }
                    // Written back even when unchanged, since handleNetstatChange may have
                    // returned a different object.
                    SessionSlots.setSession(sessions, simController, entry);
                    if (entry != null) {
                        // Stores the snapshot that SessionChecker ages against and that
                        // SessionFinalizer uses as the end of a closing KPI.
                        entry.update(snapshotKpi);
                        EQLog.i("V3D-EQ-NETSTAT-SLM", "Session update with last snapshot");
                        try {
                            // The whole list is saved, not just this slot. A write failure is only
                            // logged, and event handling carries on.
                            sessionStore.save(new SessionSnapshot(sessions));
                        } catch (IOException e) {
                            EQLog.i("V3D-EQ-NETSTAT-SLM", "Failed to persist current state (" + e + ")");
                        }
                    } else {
                        EQLog.i("V3D-EQ-NETSTAT-SLM", "Network connectivity session of sim slot index " + simController + " is null");
                    }
                }
            }
        } else {
            EQLog.i("V3D-EQ-NETSTAT-SLM", "simIdentifier is null");
        }
    }

    @Override
    public void onKpiReady(EQKpiBase kpi) {
        EQLog.v("V3D-EQ-NETSTAT-SLM", "onGpsCollected(" + kpi.getSessionId() + " + " + kpi.getRadioBegin().getNetworkStatus() + ", " + kpi.getRadioEnd().getNetworkStatus() + ")");
        // Each KPI handed back by the GPS collector is posted as a result envelope to the
        // telephony store.
        KpiEnvelopeDispatcher.postEnvelope((Envelope) new KpiEnvelope(kpi, generateBundle()), provider.getTelephonyStore());
    }

    @Override
    public void onKpisReady(ArrayList<EQKpiInterface> kpis) {
        EQLog.v("V3D-EQ-NETSTAT-SLM", "onGpsCollected(" + kpis + ")");
        // One bundle instance is shared by every envelope in the batch.
        Bundle bundle = generateBundle();
        for (EQKpiInterface kpi : kpis) {
            KpiEnvelopeDispatcher.postEnvelope((Envelope) new KpiEnvelope(kpi, bundle), provider.getTelephonyStore());
        }
    }

    /**
     * Handles a netstat change: creates a new NetstatKpi when the network status changed
     *
     * @return the session to keep active
     */
    public NetworkConnectivitySession handleNetstatChange(NetworkConnectivitySession session, int campaignId, EQSnapshotKpi kpi) {
        EQRadioKpiPart radioPart = kpi.getRadioInfo();
        // With no current session, one is opened from this snapshot. Its under-coverage location
        // is set only when the radio is under coverage and is otherwise left null.
        if (session == null) {
            if (radioPart.isUnderCoverage()) {
                return new NetworkConnectivitySession(campaignId, kpi, radioPart, radioPart);
            } else {
                return new NetworkConnectivitySession(campaignId, kpi, null, radioPart);
            }
        }
        // Logs the elapsed milliseconds. For example, a session started at 1000000 with an event
        // at 1060000 logs 60000.
        EQLog.i("V3D-EQ-NETSTAT-SLM", (kpi.getTimeStamp() - session.getTimestamp()) + " in milliseconds between session time start and event time.");
        // If network status didn't changed there is nothing to do
        if (radioPart.getNetState() == session.getLastLocationSeen().getNetState()) {
            // The comparison is against the last location seen, which location events keep
            // refreshing, not against the state at session start.
            return session;
        }


        // The KPI spans from session start to this snapshot: starting at 1000000 ms and changing
        // at 1060000 ms gives a session time of 60 s.
        EQNetstatKpi netstatKpi = session.generateKpi(kpi);
        // The KPI is not posted here but handed to the GPS collector. The replacement session
        // keeps the previous under-coverage location, so a later KPI can still report it after
        // coverage is lost.
        EQLog.v("V3D-EQ-NETSTAT-SLM", "onNetstatChange(session ID: " + netstatKpi.getSessionId() +
                ", Sim slot: " + netstatKpi.getSimInfos().getSlotNumber() +
                ", Network status (Begin): " + netstatKpi.getRadioBegin().getNetworkStatus() +
                ", Network status (end): " + netstatKpi.getRadioEnd().getNetworkStatus() +
                ", session time: " + netstatKpi.getNetstatKpiPart().getSessionTime() + " s)"
        );

        // Append current GPS conditions
        monitor.collectGps(netstatKpi);

        // Return a new active session that reflects last telephony status
        return new NetworkConnectivitySession(campaignId, kpi, session.getLastLocationUnderCoverage(), radioPart);
    }

    /**
     * Keeps the last known location in the session so that it can be used when coverage is lost.
     */
    public NetworkConnectivitySession updateLastLocation(NetworkConnectivitySession session, EQRadioKpiPart radioKpiPart) {
        // Only keep locations with a valid LAC and cell ID
        if (radioKpiPart.getProtoLac() != null && radioKpiPart.getProtoLac() > 0 &&
                radioKpiPart.getProtoCid() != null && radioKpiPart.getProtoCid() > 0) {
            // Only locations with a positive LAC and cell ID are accepted, so LAC 0 or a null cell
            // ID leaves the session untouched. An accepted location becomes the last one seen,
            // which the next netstat comparison uses.
            session.updateLastLocationSeen(radioKpiPart);
            // The under-coverage location advances only while covered, so it keeps the last
            // covered cell after coverage drops.
            if (radioKpiPart.isUnderCoverage()) {
                session.updateLastLocationUnderCoverage(radioKpiPart);
            }
        }

        // The same instance is mutated in place. Returning it lets onEvent treat both event kinds
        // alike.
        return session;
    }


    @Override
    public void onKpiError(EQKpiBase kpi, String message) {
        EQLog.v("V3D-EQ-NETSTAT-SLM", "onError(" + kpi + " + " + message + ")");
        // Errors are posted just like successful KPIs, with the same isResult bundle.
        KpiEnvelopeDispatcher.postEnvelope((Envelope) new KpiEnvelope(kpi,generateBundle()),provider.getTelephonyStore());
    }

    @Override
    public String getIdentifier() {
        // Identifier and name return the same constant.
        return "NetworkConnectivityConfig";
    }

    @Override
    public String getName() {
        return "NetworkConnectivityConfig";
    }

}
