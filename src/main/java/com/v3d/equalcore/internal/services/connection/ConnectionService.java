package com.v3d.equalcore.internal.services.connection;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.configuration.model.rule.GpsRule;
import com.v3d.equalcore.internal.kpi.EQKpiBase;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.base.EQConnectionKpi;
import com.v3d.equalcore.internal.kpi.base.EQSnapshotKpi;
import com.v3d.equalcore.internal.kpidispatch.KpiEnvelopeDispatcher;
import com.v3d.equalcore.internal.kpidispatch.envelope.Envelope;
import com.v3d.equalcore.internal.kpidispatch.envelope.KpiEnvelope;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.GpsKpiListener;
import com.v3d.equalcore.internal.provider.KpiProviderListener;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.events.EQKpiEventInterface;
import com.v3d.equalcore.internal.provider.impl.connection.Connection;
import com.v3d.equalcore.internal.tasks.AbstractManager;
import com.v3d.equalcore.internal.utils.GpsProviderFactory;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Tracks connection lifecycle events in a ConnectionTrafficCounter. On stop, it builds a
 * connection KPI and hands it to a GPS provider, whose callbacks on this object post the result
 * envelopes.
 */
public class ConnectionService  extends AbstractManager<GpsRule> implements KpiProviderListener, GpsKpiListener {

    /**
     * Object used to register/unregister listeners for each type of event.
     */
    public final ProviderService eventRegistry;

    /**
     * Helper used to create the GPS provider that completes the connection KPI.
     */
    public final GpsProviderFactory connectionKpiSender;

    /**
     * Keep track of all traffic-related information (timestamps, volume etc.).
     */
    public final ConnectionTrafficCounter trafficCounter;

    /**
     * {@link Looper} handed to the GPS provider.
     */
    public final Looper looper;

    /**
     * Initialize the {@link ConnectionService}. This will listen to connection events and dispatch
     * the collected connection KPIs.
     *
     * @param context       the application context
     * @param eventRegistry  the event registry
     * @param config        the connection configuration
     * @param looper        the current looper
     */
    public ConnectionService(Context context, GpsRule config, final ProviderService eventRegistry, Looper looper) {
        this(context, eventRegistry, new GpsProviderFactory(), config, looper);
    }

    /**
     * Initialize the {@link ConnectionService}. This will listen to connection events and dispatch
     * the collected connection KPIs.
     *
     * @param context                  the application context
     * @param eventRegistry             the event registry
     * @param connectionKpiSender helper used to create the GPS provider
     * @param config                   the connection configuration
     * @param looper                   the current looper
     */
    public ConnectionService(
            Context context,
            final ProviderService eventRegistry,
            GpsProviderFactory connectionKpiSender,
            GpsRule config,
            Looper looper
    ) {
        super(context, config);
        this.eventRegistry = eventRegistry;
        this.connectionKpiSender = connectionKpiSender;
        this.trafficCounter = new ConnectionTrafficCounter();
        this.looper = looper;
    }

    /******************************************
     *             OVERRIDES
     ******************************************/

    @Override
    public void start() {
        // The same enabled flag guards start and stop, so stop only unregisters when start would
        // have registered.
        if (getConfig().isEnabled()) {
            EQLog.v("V3D-EQ-CONNECTION-SLM", "start connection service");

            // Register for connection events
            eventRegistry.registerListener(this);
        }
    }

    @Override
    public void stop(EQKpiEvents event) {
        if (getConfig().isEnabled()) {
            EQLog.v("V3D-EQ-CONNECTION-SLM", "stop connection service");

            // Unregister for connection events
            eventRegistry.unregisterListener(this);
        }
    }

    @Override
    public String getIdentifier() {
        // Identifier and name return the same string.
        return "ConnectionConfig";
    }

    @Override
    public String getName() {
        return "ConnectionConfig";
    }

    @Override
    public void onKpiReady(EQKpiBase base) {
        EQLog.v("V3D-EQ-CONNECTION-SLM", "onGpsCollected(" + base.getSessionId() + " + " + base.getRadioBegin().getNetworkStatus() + ", " + base.getRadioEnd().getNetworkStatus() + ")");
        // Every envelope from this service carries isResult=true.
        Bundle data = new Bundle();
        data.putSerializable("isResult", true);
        KpiEnvelopeDispatcher.postEnvelope((Envelope) new KpiEnvelope(base, data), eventRegistry.getTelephonyStore());
    }

    @Override
    public void onKpisReady(ArrayList<EQKpiInterface> kpis) {
        EQLog.v("V3D-EQ-CONNECTION-SLM", "onGpsCollected(" + kpis + ")");
        Bundle data = new Bundle();
        data.putSerializable("isResult", true);
        // Each KPI gets its own envelope, but all of them share this one Bundle instance.
        for (EQKpiInterface kpi : kpis) {
            KpiEnvelopeDispatcher.postEnvelope((Envelope) new KpiEnvelope(kpi, data), eventRegistry.getTelephonyStore());
        }
    }

    @Override
    public void onKpiError(EQKpiBase base, String msg) {
        EQLog.v("V3D-EQ-CONNECTION-SLM", "onError(" + base + " + " + msg + ")");
        Bundle data = new Bundle();
        data.putSerializable("isResult", true);
        // On error the KPI is posted exactly like a success; only the log line differs.
        KpiEnvelopeDispatcher.postEnvelope((Envelope) new KpiEnvelope(base, data), eventRegistry.getTelephonyStore());
    }

    /******************************************
     *              {@link KpiProviderListener}
     ******************************************/
    /**
     * Events this service listens to.
     */
    @Override
    public HashSet<EQKpiEvents> getEvents() {
        // A fresh set is built on each call. The switch in onEvent handles exactly these three
        // events.
        return new HashSet<EQKpiEvents>() {
            {
                add(EQKpiEvents.CONNECTION_CONNECTING);
                add(EQKpiEvents.CONNECTION_CONNECTED);
                add(EQKpiEvents.CONNECTION_STOP);
            }
        };
    }

    @Override
    public void onEvent(EQKpiEvents eventKey, long timeStamp, boolean fromCache, EQKpiEventInterface eventData, EQSnapshotKpi snapshot) {

        EQLog.d("V3D-EQ-CONNECTION-SLM", "Receive event from cache (" + fromCache +") " + eventKey + " with data " + eventData);

        // Events flagged fromCache are dropped entirely, so the counter reflects only events that
        // arrive with fromCache false.
        if (!fromCache){
            switch (eventKey) {
                case CONNECTION_CONNECTING:
                    // The event timestamp is passed as the sessionId argument, so the counter
                    // stores timestamps under that name.
                    onConnectionConnecting(timeStamp);
                    break;
                case CONNECTION_CONNECTED:
                    onConnectionConnected(timeStamp);
                    break;
                case CONNECTION_STOP:
                    // The stop event's data is cast to Connection. Data of any other type throws
                    // ClassCastException here.
                    onConnectionStop((Connection) eventData, timeStamp);
                    break;
                default:
                    EQLog.d("V3D-EQ-CONNECTION-SLM", "Ignore " + eventKey + " event");
            }
        }
    }

    /******************************************
     *              PRIVATE METHODS
     ******************************************/
    private void onConnectionConnecting(long sessionId) {
        EQLog.v("V3D-EQ-CONNECTION-SLM", "onConnectionConnecting(" + sessionId + ")");
        trafficCounter.markConnecting(sessionId);
    }

    private void onConnectionConnected(long sessionId) {
        EQLog.v("V3D-EQ-CONNECTION-SLM", "onConnectionConnected(" + sessionId + ")");
        trafficCounter.markConnected(sessionId);
    }

    private void onConnectionStop(Connection connection, long sessionId) {
        EQLog.v("V3D-EQ-CONNECTION-SLM", "onConnectionStop(" + sessionId + ")");
        // markStop must run before buildConnectionKpi, which reads the stop time and the stop byte
        // counts.
        trafficCounter.markStop(sessionId);
        // A new GPS provider is created for every stop. Its outcome comes back through this
        // object's GpsKpiListener callbacks.
        connectionKpiSender.createGpsProvider(getContext(), eventRegistry, getConfig().getGpsConfig(), looper, this).collectGps(buildConnectionKpi(connection));
    }

    /**
     * Populate kpi with getter from manager.
     *
     * @return kpi to dispatch
     */
    private EQConnectionKpi buildConnectionKpi(Connection connection) {
        EQLog.v("V3D-EQ-CONNECTION-SLM", "populateKpi()");

        EQConnectionKpi connectionKpi = connection.populateKpi(trafficCounter.getStopTime());

        // Volumes and times may be null when the counter lacks the data for them.
        connectionKpi.getConnectionKpiPart().setVolumeDownloaded(trafficCounter.getVolumeDownloaded());
        connectionKpi.getConnectionKpiPart().setVolumeUploaded(trafficCounter.getVolumeUploaded());
        connectionKpi.getConnectionKpiPart().setPDPContextActivationTime(trafficCounter.getPdpContextActivationTime());
        connectionKpi.getConnectionKpiPart().setSessionTime(trafficCounter.getSessionTime());

        // A positive stop time is kept as the end timestamp. Zero or below is replaced by
        // the wall clock. For example, stopAt=1000 gives an end of 1000, while stopAt=0 gives
        // System.currentTimeMillis().
        if(trafficCounter.getStopTime() > 0) {
            connectionKpi.getConnectionKpiPart().setEndTimestamp(trafficCounter.getStopTime());
        }
        else {
            connectionKpi.getConnectionKpiPart().setEndTimestamp(System.currentTimeMillis());
        }

        return connectionKpi;
    }
}
