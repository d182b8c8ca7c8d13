/*
 * Tracks mobile and Wi-Fi data connections from connection events and turns them into IP address
 * and APN KPI parts, plus connecting, connected, stop and tethering notifications. Events from the
 * connectivity receiver reach onReceiveEvent through the dispatcher built in the constructor.
 * onReceiveEvent creates or updates a Connection per event key in the connections map, and a
 * stopped Connection calls back through ConnectionStopListener. Updates, clears and APN reads of
 * that map synchronize on the provider itself. start must run before any events arrive, because it
 * registers the connectivity and tethering receivers. stop unregisters them and empties the map
 * and the IP model.
 */
package com.v3d.equalcore.internal.provider.impl.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.v3d.android.library.core.anonymous.AnonymousFilter;
import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.ticket.EQPermissionsGroup;
import com.v3d.equalcore.internal.configuration.model.settings.RoamingSettings;
import com.v3d.equalcore.internal.engine.EngineController;
import com.v3d.equalcore.internal.http.ServiceRegistry;
import com.v3d.equalcore.internal.http.service.IpService;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.part.EQApnKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQIpAddressKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQWiFiKpiPart;
import com.v3d.equalcore.internal.license.LicenseManager;
import com.v3d.equalcore.internal.provider.BaseKpiProvider;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.KpiConverter;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.voice.VoiceCallMonitor;
import com.v3d.equalcore.internal.provider.voice.ProviderEvent;
import com.v3d.equalcore.internal.provider.voice.VoiceCallDispatcher;
import com.v3d.equalcore.internal.provider.events.TetheringStatusChanged;
import com.v3d.equalcore.internal.provider.impl.connection.address.IpAddressUtils;
import com.v3d.equalcore.internal.provider.impl.connection.model.ApnModel;
import com.v3d.equalcore.internal.provider.impl.connection.source.ConnectionEvent;
import com.v3d.equalcore.internal.provider.impl.connection.source.event.ConnectivityReceiver;
import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;
import com.v3d.equalcore.internal.provider.impl.sim.SimInfoManager;
import com.v3d.equalcore.internal.utils.ConnectivityUtils;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;
import com.v3d.equalcore.internal.utils.ip.IpModel;
import com.v3d.equalcore.internal.utils.ip.IpModelCache;
import com.v3d.equalcore.internal.utils.ip.IpRequestOptions;
import com.v3d.equalcore.internal.utils.ip.IpRoamingState;
import com.v3d.equalcore.internal.utils.ip.lookup.IpModelManager;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConnectionProvider extends BaseKpiProvider<RoamingSettings> implements KpiConverter {

    /**
     * Returned by getRequiredPermissions, while onStart decides whether to run from permission
     * groups instead.
     */
    public static final String[] REQUIRED_PERMISSIONS = new String[]{"android.permission.READ_PHONE_STATE"};

    public final IpModelManager ipModelManager;
    public final IpModelCache ipResolver;
    public final LicenseManager timeSource;
    /**
     * Filled by start and stopped and emptied by stop, so a later start does not leave two
     * receivers feeding the same dispatcher.
     */
    public final ArrayList<VoiceCallMonitor> sources = new ArrayList<>();
    public final SimInfoManager simProvider;
    public final KpiAnonymousFilter anonymousFilter;
    public final ProviderService wifiProvider;

    public BroadcastReceiver tetheringReceiver;

    /**
     * Live connections keyed by the event key; an entry is removed when its Connection reports a
     * stop.
     */
    public final ConcurrentHashMap<String, Connection> connections;
    public final ConnectionSorter connectionSorter;

    /**
     * One listener instance is shared by every Connection this provider creates.
     */
    public final ConnectionStopListener connectionListener = new ConnectionStopListener();

    public final PermissionContext permissionChecker2;

    public final VoiceCallDispatcher eventHandler;

    /**
     * Last event that triggered an IP lookup; an equal event arriving again does not start another
     * lookup.
     */
    public ConnectionEvent lastEvent = null;

    /**
     * Effective constructor
     *
     * @param workerLooper - Looper the provider events are handled on
     */
    public ConnectionProvider(Context context,
                              RoamingSettings config,
                              KpiAnonymousFilter anonymousFilter,
                              EngineController kpiDispatcher,
                              PermissionContext permissionChecker,
                              ProviderService.ProviderEventListener listener,
                              LicenseManager timeSource,
                              ProviderService wifiProvider,
                              ServiceRegistry serviceRegistry,
                              IpModelCache ipResolver,
                              Looper workerLooper) {

        // Passes the worker looper to the base class; start later posts tethering broadcasts on
        // the base class's looper.
        super(context, config, kpiDispatcher, permissionChecker, wifiProvider, workerLooper, listener, 3);

        this.simProvider = new SimInfoManager(context, anonymousFilter);
        this.anonymousFilter = anonymousFilter;
        this.connections = new ConcurrentHashMap<>();
        this.connectionSorter = new ConnectionSorter();
        this.timeSource = timeSource;
        this.permissionChecker2 = permissionChecker;
        this.wifiProvider = wifiProvider;
        this.ipResolver = ipResolver;
        // Public IP lookups may use the cache, and they are forced to refresh only when the
        // configuration asks for it.
        IpRequestOptions ipRequest = new IpRequestOptions.Builder().forceRefresh(config.isForceRefresh()).useCache(true).build();
        ipModelManager = new IpModelManager(context,
                new IpRoamingState(config.getRoamingIpSetting(), config.getHomeIpSetting()),
                (IpService) serviceRegistry.getService("ip"),
                ipRequest, ipResolver, wifiProvider);

        // Drops any provider event that is not a ConnectionEvent, so only connection events reach
        // the connection map.
        this.eventHandler = new VoiceCallDispatcher(workerLooper) {

            @Override
            public void onEvent(ProviderEvent event) {
                if (event instanceof ConnectionEvent) {
                    onReceiveEvent((ConnectionEvent) event);
                }
            }
        };
    }

    @Override
    public void onStart() {

        // Re-evaluates permissions each time it is called: it starts the provider once all groups
        // are granted, and it stops the provider as soon as any group is missing.
        EQLog.i("V3D-EQ-PDP-SLM", "alertPermissionsChange()");
        final String[] REQUIRED_PERMISSIONS_GROUP;
        // From API 28 the phone permission group is checked, and older versions check the old call
        // log group.
        if (Build.VERSION.SDK_INT >= 28) {
            REQUIRED_PERMISSIONS_GROUP = EQPermissionsGroup.PERMISSION_GROUP_PHONE;
        } else {
            REQUIRED_PERMISSIONS_GROUP = EQPermissionsGroup.PERMISSION_GROUP_CALL_LOG_OLD;
        }
        if (permissionChecker2.areAllGroupsGranted(REQUIRED_PERMISSIONS_GROUP)) {
            if (!running.get()) {
                start();
            }
        } else {
            stop();
        }
    }

    @Override
    public String[] getRequiredPermissions() {
        return REQUIRED_PERMISSIONS;
    }

    @Override
    public HashSet<EQKpiEvents> getSubscribedEvents() {
        // Only these four event kinds are delivered to this provider.
        HashSet<EQKpiEvents> ks = new HashSet<>(1);
        ks.add(EQKpiEvents.TETHERING_STATUS_CHANGED);
        ks.add(EQKpiEvents.CONNECTION_CONNECTING);
        ks.add(EQKpiEvents.CONNECTION_CONNECTED);
        ks.add(EQKpiEvents.CONNECTION_STOP);
        return ks;
    }

    @Override
    public ArrayList<Class<? extends EQKpiInterface>> getKpiClasses() {
        ArrayList<Class<? extends EQKpiInterface>> kpis = new ArrayList<>(1);
        kpis.add(EQIpAddressKpiPart.class);
        kpis.add(EQApnKpiPart.class);
        return kpis;
    }

    @Override
    public boolean isEnabledByConfig() {
        return getConfig().isEnabled();
    }

    /**
     * Start service callback.
     */
    @Override
    public void start() {

        EQLog.i("V3D-EQ-PDP-SLM", "startProvider");
        // A second start is only logged, so receivers are never registered twice.
        if (running.get()) {
            EQLog.w("V3D-EQ-PDP-SLM", "Connection service is already running");
        } else if (getConfig().isEnabled()) {
            // The application context is used, so the receiver does not keep a shorter-lived
            // context alive.
            sources.add(new ConnectivityReceiver(context.getApplicationContext(), eventHandler, anonymousFilter));

            for (VoiceCallMonitor source : sources) {
                source.isActive();
            }

            // Constructing the receiver already dispatches the current tethering status, before
            // any broadcast arrives.
            tetheringReceiver = new TetheringReceiver(getContext());
            // The handler makes tethering broadcasts run on the provider's looper rather than the
            // main thread.
            getContext().registerReceiver(tetheringReceiver, new IntentFilter("android.net.conn.TETHER_STATE_CHANGED"), null, new Handler(looper));

            // Set only after both receivers are in place, so a concurrent start check cannot see a
            // half-started provider as running.
            running.set(true);
        } else {
            EQLog.i("V3D-EQ-PDP-SLM", "Service is disabled");
        }
    }

    /**
     * Stop service callback.
     */
    @Override
    public void stop() {

        EQLog.i("V3D-EQ-PDP-SLM", "stopProvider");
        // The cached public IP is dropped, so the next start resolves it again instead of reusing
        // a stale result.
        ipModelManager.reset();
        running.set(false);
        for (VoiceCallMonitor source : sources) {
            source.stop();
        }
        sources.clear();
        // Same monitor as onReceiveEvent and fillApn, so a clear never interleaves with an update
        // or an APN fill.
        synchronized (this) {
            connections.clear();
        }
        try {
            // Android throws IllegalArgumentException for a receiver that is not registered, for
            // example on a second stop or on a stop without a start.
            getContext().unregisterReceiver(tetheringReceiver);
        } catch (IllegalArgumentException e) {
            //Nothing to do
        }
    }

    /**
     * Requests a new resolution of the IP model.
     */
    public void refreshIpModel() {

        // The result is ignored here because refresh only fills the manager; fillIpAddressForSlot
        // later reads it through hasModel and getModel.
        ipModelManager.refresh(new IpModelManager.Listener() {
            @Override
            public void onIpModelResolved(IpModel model) {
                // No action on resolution
            }
        });
    }

    @Override
    public EQKpiInterface processKpi(EQKpiInterface kpi) {

        if (kpi instanceof EQIpAddressKpiPart) {
            // The slot of the active SIM is used, or the slot of SimIdentifier.empty when there is
            // none. Any other KPI kind yields null here, whereas convertKpi returns it unchanged.
            return fillIpAddressForSlot(simProvider.getActiveSim().orElse(SimIdentifier.empty).getSlotIndex(),
                    true, (EQIpAddressKpiPart) kpi);
        } else if (kpi instanceof EQApnKpiPart) {
            return fillApn(simProvider.getActiveSim().orElse(SimIdentifier.empty).getSlotIndex(),
                    (EQApnKpiPart) kpi);
        }
        return null;
    }

    /**
     * Listener linked to data connexion stop events.
     */
    public class ConnectionStopListener implements Connection.Listener {

        @Override
        public void onConnectionEvent(String key, Connection connection, ConnectionEvent event) {

            synchronized (this) {
                dispatchEvent(EQKpiEvents.CONNECTION_STOP, connection,
                        event != null ? event.getTimestamp() : System.currentTimeMillis());
            }
            // The entry is removed before the replay, so the replayed event creates a fresh
            // Connection under the same key instead of updating the stopped one. If the replayed
            // event is disconnected, disconnecting or failed, no new entry is made.
            connections.remove(key);
            if (event != null) {
                EQLog.i("V3D-EQ-PDP-SLM", "Reinject event: " + event);
                onReceiveEvent(event);
            }
        }
    }

    private void onReceiveEvent(ConnectionEvent event) {

        synchronized (this) {
            EQLog.i("V3D-EQ-PDP-SLM", "onReceiveEvent(" + event + ")");
            // Events without an APN are dropped entirely, and they never trigger an IP refresh
            // either.
            if (event == null || event.getApn() == null) {
                EQLog.i("V3D-EQ-PDP-SLM", "APN not available, do nothing");
                return;
            }

            // Events of type 1 skip connection tracking but still go through the lastEvent check
            // below.
            if (event.getType() != 1) {

                // Create/update connexion
                Connection connection = connections.get(event.getKey());
                if (connection == null) {

                    EQLog.d("V3D-EQ-PDP-SLM", "New connection detected");
                    // A connection is only ever created by a state that is neither disconnected,
                    // disconnecting nor failed, so a stray disconnect for an unknown key leaves
                    // the map unchanged.
                    if (event.getState() == ConnectionEvent.State.DISCONNECTED
                            || event.getState() == ConnectionEvent.State.DISCONNECTING
                            || event.getState() == ConnectionEvent.State.FAILED) {
                        EQLog.d("V3D-EQ-PDP-SLM", "Can't create a new connection on disconnected event");
                        return;
                    } else {
                        // The SIM is fixed at creation: the active SIM at this moment is what
                        // fillApn later compares against the requested slot.
                        connection = new Connection(getContext(), getConfig(), anonymousFilter, connectionListener, event, simProvider.getActiveSim().orElse(SimIdentifier.empty), wifiProvider, ipResolver);
                        connections.put(event.getKey(), connection);
                    }
                }
                // License validity is passed along with every event rather than checked once at
                // creation.
                connection.addEvent(event, timeSource.isLicenseValid());
                handleStateChange(event, connection);
            }
            // lastEvent starts as null and equals(null) is false, so the first accepted event
            // always resets the IP model and resolves it again.
            if (!event.equals(lastEvent)) {
                this.lastEvent = event;
                ipModelManager.reset();
                refreshIpModel();
            }
        }
    }

    @Override
    public boolean isActiveFor(EQKpiInterface kpi) {
        // Always reports neither active nor inactive, whatever the KPI.
        return false;
    }

    @Override
    public boolean isInactiveFor(EQKpiInterface kpi) {
        return false;
    }

    @Override
    public EQKpiInterface convertKpi(int key, EQKpiInterface kpi) {
        if (kpi instanceof EQIpAddressKpiPart) {
            // The key is used as the SIM slot index.
            return fillIpAddressForSlot(key, true, (EQIpAddressKpiPart) kpi);
        } else if (kpi instanceof EQApnKpiPart) {
            return fillApn(key, (EQApnKpiPart) kpi);
        }
        return kpi;
    }

    private EQApnKpiPart fillApn(int slotIndex, EQApnKpiPart kpi) {
        synchronized (this) {

            // Ascending timestamp order matters because each matching entry overwrites the APN.
            // For example, two slot-0 connections with timestamps 100 and 200 leave the APN of the
            // 200 one. With no match, the part is returned untouched.
            final List<Map.Entry<String, Connection>> sorted = connectionSorter.sortByTimestamp(connections.entrySet());
            for (Map.Entry<String, Connection> entry : sorted) {
                if (entry.getValue().getSim().getSlotIndex() == slotIndex) {
                    kpi.setApn(new ApnModel(entry.getValue().getSim(), entry.getKey(), entry.getValue().getType()));
                }
            }

            return kpi;
        }
    }

    /**
     * Fills the IP address part for the slot of the active SIM.
     */
    public EQIpAddressKpiPart fillIpAddress(boolean refreshPublicIp, EQIpAddressKpiPart kpi) {

        return fillIpAddressForSlot(simProvider.getActiveSim().orElse(SimIdentifier.empty).getSlotIndex(), refreshPublicIp, kpi);
    }

    private EQIpAddressKpiPart fillIpAddressForSlot(int slotIndex, boolean refreshPublicIp, EQIpAddressKpiPart kpi) {

        // When the filter's combined check for private and public IP is true, nothing is filled
        // and the part is returned as given.
        if (!anonymousFilter.shouldBeAnonymous(AnonymousFilter.IP_PRIVATE, AnonymousFilter.IP_PUBLIC)) {

            boolean allowPublicIp = !anonymousFilter.shouldBeAnonymous(AnonymousFilter.IP_PUBLIC);
            IpModel wifiModel = null;
            IpModel mobileModel = null;
            synchronized (this) {
                // Every connection reads the same manager model, so mobileModel or wifiModel is
                // non-null only if a connection of type 0 or type 1 exists and the manager already
                // holds a model.
                for (Map.Entry<String, Connection> entry : connections.entrySet()) {
                    IpModel expectedModel = ipModelManager.getModel();
                    if (entry.getValue().getType() == 0) {
                        mobileModel = expectedModel;
                    }
                    if (entry.getValue().getType() == 1) {
                        wifiModel = expectedModel;
                    }
                }
            }


            // Wi-Fi coverage decides the branch, and the requested slot is ignored whenever Wi-Fi
            // is under coverage.
            EQWiFiKpiPart wifiKpi = wifiProvider.fillKpi(new EQWiFiKpiPart());

            if (wifiKpi != null && wifiKpi.isUnderCoverage()) {

                if (!anonymousFilter.shouldBeAnonymous(AnonymousFilter.IP_PRIVATE)) {
                    // set private ip address
                    kpi.setPrivateIpAddress(IpAddressUtils.toAddressString(wifiKpi.getPrivateIp()));
                    kpi.setProtocolPrivateIpAddress(IpAddressUtils.protocolOf(wifiKpi.getPrivateIp()));
                }
                // Without a tracked Wi-Fi connection, the manager's model is used if one is
                // present. Otherwise an asynchronous refresh is started, and this call goes
                // without a public IP.
                if (refreshPublicIp && allowPublicIp && wifiModel == null) {

                    if (ipModelManager.hasModel()) {
                        wifiModel = ipModelManager.getModel();
                    } else {
                        refreshIpModel();
                    }
                }
                if (allowPublicIp && wifiModel != null) {
                    kpi.setPublicIpAddress(wifiModel.getPublicIpAddress());
                    kpi.setProtocolPublicIpAddress(wifiModel.getPublicProtocolIpAddress());
                }
                // The ISP comes from the Wi-Fi part, so it is set even when the public IP must
                // stay anonymous.
                kpi.setInternetServiceProvider(wifiKpi.getProtoInternetServiceProvider());
            } else {
                // skip if the requested slot is not the active SIM one
                if (simProvider.getActiveSim().orElse(SimIdentifier.empty).getSlotIndex() != slotIndex) {
                    return kpi;
                }

                if (!anonymousFilter.shouldBeAnonymous(AnonymousFilter.IP_PRIVATE)) {
                    // set private ip address
                    InetAddress mobileAddress = IpAddressUtils.getMobileAddress();
                    kpi.setPrivateIpAddress(IpAddressUtils.toAddressString(mobileAddress));
                    kpi.setProtocolPrivateIpAddress(IpAddressUtils.protocolOf(mobileAddress));
                }
                // The fallback is the same as in the Wi-Fi branch and is gated on the same
                // conditions. When no model is held, a refresh is started and the public IP stays
                // empty for this call.
                if (refreshPublicIp && allowPublicIp && wifiModel == null) {

                    if (ipModelManager.hasModel()) {
                        mobileModel = ipModelManager.getModel();
                    } else {
                        refreshIpModel();
                    }
                }

                if (mobileModel != null) {
                    if (allowPublicIp) {
                        kpi.setPublicIpAddress(mobileModel.getPublicIpAddress());
                        kpi.setProtocolPublicIpAddress(mobileModel.getPublicProtocolIpAddress());
                    }

                    // The ISP is set whenever a mobile model exists, even if the public address
                    // was withheld.
                    kpi.setInternetServiceProvider(mobileModel.getInternetServiceProvider());
                }
            }

        }
        EQLog.i("V3D-EQ-PDP-SLM", "fillKpi IP:" + kpi);
        return kpi;
    }

    private void handleStateChange(ConnectionEvent event, Connection connection) {

        // Only connecting and connected are dispatched here; stop notifications come from
        // ConnectionStopListener.
        switch (event.getState()) {
            case CONNECTING:
                dispatchEvent(EQKpiEvents.CONNECTION_CONNECTING, connection, event.getTimestamp());
                break;
            case CONNECTED:
                dispatchEvent(EQKpiEvents.CONNECTION_CONNECTED, connection, event.getTimestamp());
                break;
            default:
                break;
        }
    }

    /**
     * Listener linked to tethering events.
     */
    public class TetheringReceiver extends BroadcastReceiver {

        /**
         * Last reported status, used by onReceive to dispatch only on a change.
         */
        public boolean tetheringActive = false;

        public TetheringReceiver(Context context) {

            List<String> actives = ConnectivityUtils.getTetheredInterfaces(context);
            // A null interface list dispatches nothing at construction, and the first broadcast
            // then compares against false.
            if (actives != null) {
                final boolean tethringActive = actives.size() > 0;
                tetheringActive = tethringActive;
                dispatchEvent(EQKpiEvents.TETHERING_STATUS_CHANGED,
                        new TetheringStatusChanged(tethringActive, actives), System.currentTimeMillis());
            }
        }

        @Override
        public void onReceive(Context context, Intent receiveIntent) {

            EQLog.i("V3D-EQ-PDP-SLM", new StringBuilder().append("onReceive(").append(receiveIntent.getAction()).append(")").toString());
            List<String> actives = ConnectivityUtils.getTetheredInterfaces(context);

            // A null list counts as no tethering. For example, going from false to one tethered
            // interface dispatches true, while a repeat broadcast with the same interface
            // dispatches nothing.
            boolean tethringActive = (actives != null) && (actives.size() > 0);
            if (tethringActive != tetheringActive) {

                // Just dispatch event and log information if status changes
                EQLog.i("V3D-EQ-PDP-SLM", "Tethering changes detected (actives: " + actives + ")");
                dispatchEvent(EQKpiEvents.TETHERING_STATUS_CHANGED,
                        new TetheringStatusChanged(tethringActive, actives), System.currentTimeMillis());
            }

            tetheringActive = tethringActive;
        }
    }
}
