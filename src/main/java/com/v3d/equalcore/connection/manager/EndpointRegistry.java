/*
 * Owns the client endpoints of the core service and tracks which of them have attached. The
 * constructor builds fifteen bound modules in a fixed index order plus further endpoints kept as
 * fields, which this class never binds, counts or checks. start binds every module with this
 * registry as the callback; onConnected and onDisconnected keep a set of reporting module class
 * names and tell the ManagerCallback when that set becomes full or empty. Getters return module
 * endpoints by list index and the other endpoints from their fields.
 */
package com.v3d.equalcore.connection.manager;

import android.app.Notification;
import android.content.Context;

import com.v3d.equalcore.inpc.client.endpoint.AgentInfoAIDL;
import com.v3d.equalcore.inpc.client.endpoint.AgentSettingsClient;
import com.v3d.equalcore.inpc.client.endpoint.AgreementAIDL;
import com.v3d.equalcore.inpc.client.endpoint.AlertingClient;
import com.v3d.equalcore.inpc.client.endpoint.ApplicationStatisticsEndpoint;
import com.v3d.equalcore.inpc.client.endpoint.BatteryAlertingClient;
import com.v3d.equalcore.inpc.client.endpoint.BatteryEndpoint;
import com.v3d.equalcore.inpc.client.endpoint.CoreApiEndpoint;
import com.v3d.equalcore.inpc.client.endpoint.CoverageEndpoint;
import com.v3d.equalcore.inpc.client.endpoint.DataPerformanceEndpoint;
import com.v3d.equalcore.inpc.client.endpoint.DebugEndpoint;
import com.v3d.equalcore.inpc.client.endpoint.DeviceInformationEndpoint;
import com.v3d.equalcore.inpc.client.endpoint.HandsFreeEndpoint;
import com.v3d.equalcore.inpc.client.endpoint.InstantDataClient;
import com.v3d.equalcore.inpc.client.endpoint.MessageClient;
import com.v3d.equalcore.inpc.client.endpoint.MessageStoreClient;
import com.v3d.equalcore.inpc.client.endpoint.OnClickManagerEndpoint;
import com.v3d.equalcore.inpc.client.endpoint.PermissionManagerEndpoint;
import com.v3d.equalcore.inpc.client.endpoint.ResultManagerEndpoint;
import com.v3d.equalcore.inpc.client.endpoint.ResultManagerDatabaseEndpoint;
import com.v3d.equalcore.inpc.client.endpoint.SurveyEndpoint;
import com.v3d.equalcore.inpc.client.endpoint.TechnologyEndpoint;
import com.v3d.equalcore.inpc.client.endpoint.TicketEndpoint;
import com.v3d.equalcore.inpc.client.endpoint.TicketOrmProxy;
import com.v3d.equalcore.inpc.client.endpoint.UserPrefsProxy;
import com.v3d.equalcore.inpc.client.endpoint.VoiceAIDL;
import com.v3d.equalcore.inpc.client.endpoint.VoiceAlertingClient;
import com.v3d.equalcore.inpc.client.endpoint.VolumeAlertingClient;
import com.v3d.equalcore.service.binding.BoundServiceConnector;
import com.v3d.equalcore.service.binding.ConnectorCallback;
import com.v3d.equalcore.service.binding.ContextHolder;
import com.v3d.equalcore.service.binding.UserPreferences;
import com.v3d.equalcore.internal.storage.StorageManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class EndpointRegistry implements ConnectorCallback {
    /**
     * Receives onReady when all modules have attached and onStopped when all have detached;
     * ConnectionManager passes itself here.
     */
    public final ManagerCallback callback;
    public final Context context;
    public final boolean foreground;
    /**
     * noTracker and tracker are both handed to every endpoint built in this class.
     */
    public final NoOpTracker noTracker;
    public final Notification notification;
    /**
     * Fixed order set by registerModules, with the CoreApiEndpoint at position 0; the getters read
     * by index and cast, so that order and the casts must stay in step.
     */
    public final ArrayList<BoundServiceConnector> modules = new ArrayList<>();
    /**
     * Class names of modules that have reported attaching; keyed by class name, so each module
     * class counts once however often it reports.
     */
    public final HashSet<String> reportedModules = new HashSet<>();
    public final Tracker tracker;
    public final MessageStoreClient messageStoreClient;
    public final ResultManagerDatabaseEndpoint resultDatabaseEndpoint;
    public final TicketOrmProxy ticketOrm;
    public final ApplicationStatisticsEndpoint applicationStatistics;
    public final BatteryEndpoint battery;
    public final TechnologyEndpoint technology;
    public final CoverageEndpoint coverage;
    public final DataPerformanceEndpoint dataPerformance;
    public final VoiceAIDL voice;
    public final BatteryAlertingClient batteryAlerting;
    public final VoiceAlertingClient voiceAlerting;
    public final VolumeAlertingClient volumeAlerting;
    public final HandsFreeEndpoint handsFree;

    /**
     * Implemented by ConnectionManager; both methods are called while the reportedModules lock is
     * held, on whichever thread delivered the report.
     */
    public interface ManagerCallback {
        void onReady(EndpointRegistry endpointRegistry);

        void onStopped(EndpointRegistry endpointRegistry, int code);
    }

    public EndpointRegistry(Context context, boolean foreground, Notification notification, ManagerCallback managerCallback) {
        this.callback = managerCallback;
        this.context = context;
        this.tracker = new Tracker();
        this.noTracker = new NoOpTracker();
        this.notification = notification;
        this.foreground = foreground;
        // Runs after context, tracker, noTracker, foreground and notification are assigned,
        // because every module is built from them.
        registerModules();
        // One StorageManager supplies the repositories. ResultManagerDatabaseEndpoint and
        // TicketOrmProxy share the KPI database.
        StorageManager storageManager = new StorageManager(this.context);
        // These endpoints sit outside modules, so start does not bind them and they count toward
        // neither readiness nor allModulesAvailable.
        this.messageStoreClient = new MessageStoreClient(this.context, this.noTracker, this.tracker, storageManager.getMessageStore());
        this.resultDatabaseEndpoint = new ResultManagerDatabaseEndpoint(this.context, this.noTracker, this.tracker, storageManager.getKpiDatabase());
        this.ticketOrm = new TicketOrmProxy(this.context, this.noTracker, this.tracker, storageManager.getKpiDatabase());
        this.applicationStatistics = new ApplicationStatisticsEndpoint(this.context, this.noTracker, this.tracker);
        this.battery = new BatteryEndpoint(this.context, this.noTracker, this.tracker);
        this.technology = new TechnologyEndpoint(this.context, this.noTracker, this.tracker);
        this.coverage = new CoverageEndpoint(this.context, this.noTracker, this.tracker);
        this.dataPerformance = new DataPerformanceEndpoint(this.context, this.noTracker, this.tracker);
        this.voice = new VoiceAIDL(this.context, this.noTracker, this.tracker);
        this.batteryAlerting = new BatteryAlertingClient(this.context, this.noTracker, this.tracker);
        this.voiceAlerting = new VoiceAlertingClient(this.context, this.noTracker, this.tracker);
        this.volumeAlerting = new VolumeAlertingClient(this.context, this.noTracker, this.tracker);
        this.handsFree = new HandsFreeEndpoint(this.context, this.noTracker, this.tracker);
    }

    // The index of each module is used by the getters below.
    private void registerModules() {
        // Only this first module receives foreground and notification; the list ends with fifteen
        // entries, indices 0 to 14.
        this.modules.add(0, new CoreApiEndpoint(this.context, this.noTracker, this.tracker, this.foreground, this.notification));
        this.modules.add(1, new AgentInfoAIDL(this.context, this.noTracker, this.tracker));
        this.modules.add(2, new AgentSettingsClient(this.context, this.noTracker, this.tracker));
        this.modules.add(3, new DebugEndpoint(this.context, this.noTracker, this.tracker));
        this.modules.add(4, new UserPrefsProxy(this.context, this.noTracker, this.tracker, new UserPreferences(this.context)));
        this.modules.add(5, new MessageClient(this.context, this.noTracker, this.tracker));
        this.modules.add(6, new ResultManagerEndpoint(this.context, this.noTracker, this.tracker));
        this.modules.add(7, new SurveyEndpoint(this.context, this.noTracker, this.tracker));
        this.modules.add(8, new TicketEndpoint(this.context, this.noTracker, this.tracker));
        this.modules.add(9, new OnClickManagerEndpoint(this.context, this.noTracker, this.tracker));
        this.modules.add(10, new PermissionManagerEndpoint(this.context, this.noTracker, this.tracker));
        this.modules.add(11, new InstantDataClient(this.context, this.noTracker, this.tracker));
        this.modules.add(12, new AlertingClient(this.context, this.noTracker, this.tracker));
        this.modules.add(13, new DeviceInformationEndpoint(this.context, this.noTracker, this.tracker));
        this.modules.add(14, new AgreementAIDL(this.context, this.noTracker, this.tracker));
    }

    public TicketOrmProxy getTicketOrmEndpoint() {
        return this.ticketOrm;
    }

    public UserPrefsProxy getSettingsEndpoint() {
        // A ClassCastException in any index getter means the order in registerModules no longer
        // matches that index.
        return (UserPrefsProxy) this.modules.get(4);
    }

    public VoiceAIDL getVoiceEndpoint() {
        return this.voice;
    }

    /**
     * True only when each entry of modules reports available; the endpoints held in separate
     * fields are not checked.
     */
    public boolean allModulesAvailable() {
        Iterator it = this.modules.iterator();
        while (it.hasNext()) {
            if (!((BoundServiceConnector) it.next()).isAvailable()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Attach and detach reports come back through onConnected and onDisconnected.
     */
    public void start() {
        // Binds every module each time it is called, including when ConnectionManager.onStopped
        // restarts after all modules have detached.
        bindModules((ConnectorCallback) this);
    }

    // Reports readiness once every module has attached.
    @Override
    public void onConnected(ContextHolder contextHolder) {
        // Both report methods lock this set so each add or remove and its size check happen
        // together.
        synchronized (this.reportedModules) {
            this.reportedModules.add(contextHolder.getClass().getName());
            // The size check runs after every report, not only when a name is new, so any report
            // made while all fifteen names are present calls onReady again.
            if (this.reportedModules.size() == this.modules.size()) {
                this.callback.onReady(this);
            }
        }
    }

    public AgentSettingsClient getAgentSettingsEndpoint() {
        return (AgentSettingsClient) this.modules.get(2);
    }

    public AgreementAIDL getAgreementEndpoint() {
        return (AgreementAIDL) this.modules.get(14);
    }

    public BatteryAlertingClient getBatteryAlertingEndpoint() {
        return this.batteryAlerting;
    }

    public AlertingClient getAlertingEndpoint() {
        return (AlertingClient) this.modules.get(12);
    }

    public VoiceAlertingClient getVoiceAlertingEndpoint() {
        return this.voiceAlerting;
    }

    public VolumeAlertingClient getVolumeAlertingEndpoint() {
        return this.volumeAlerting;
    }

    public ApplicationStatisticsEndpoint getApplicationStatisticsEndpoint() {
        return this.applicationStatistics;
    }

    public BatteryEndpoint getBatteryEndpoint() {
        return this.battery;
    }

    public CoreApiEndpoint getConnectionEndpoint() {
        // Index 0 is the CoreApiEndpoint that ConnectionManager uses to judge connection state and
        // to start the service.
        return (CoreApiEndpoint) this.modules.get(0);
    }

    public CoverageEndpoint getCoverageEndpoint() {
        return this.coverage;
    }

    public DataPerformanceEndpoint getDataPerformanceEndpoint() {
        return this.dataPerformance;
    }

    public DebugEndpoint getDebugEndpoint() {
        return (DebugEndpoint) this.modules.get(3);
    }

    public DeviceInformationEndpoint getDeviceInformationEndpoint() {
        return (DeviceInformationEndpoint) this.modules.get(13);
    }

    public HandsFreeEndpoint getHandsFreeEndpoint() {
        return this.handsFree;
    }

    public InstantDataClient getInstantDataEndpoint() {
        return (InstantDataClient) this.modules.get(11);
    }

    public MessageClient getMessageEndpoint() {
        return (MessageClient) this.modules.get(5);
    }

    public MessageStoreClient getMessageStoreEndpoint() {
        return this.messageStoreClient;
    }

    public OnClickManagerEndpoint getOnClickEndpoint() {
        return (OnClickManagerEndpoint) this.modules.get(9);
    }

    public PermissionManagerEndpoint getPermissionEndpoint() {
        return (PermissionManagerEndpoint) this.modules.get(10);
    }

    public ResultManagerEndpoint getResultEndpoint() {
        return (ResultManagerEndpoint) this.modules.get(6);
    }

    public ResultManagerDatabaseEndpoint getResultDatabaseEndpoint() {
        return this.resultDatabaseEndpoint;
    }

    public SurveyEndpoint getSurveyEndpoint() {
        return (SurveyEndpoint) this.modules.get(7);
    }

    public TechnologyEndpoint getTechnologyEndpoint() {
        return this.technology;
    }

    public TicketEndpoint getTicketManagerEndpoint() {
        return (TicketEndpoint) this.modules.get(8);
    }

    // Reports the stop once every module has detached.
    @Override
    public void onDisconnected(ContextHolder contextHolder) {
        synchronized (this.reportedModules) {
            // Removing a name that was never added changes nothing, yet onStopped still fires if
            // the set is empty afterwards.
            this.reportedModules.remove(contextHolder.getClass().getName());
            if (this.reportedModules.size() == 0) {
                // Code 1 is positive, so ConnectionManager treats it as a disconnect, passes it to
                // waiting callbacks and calls start again.
                this.callback.onStopped(this, 1);
            }
        }
    }

    public AgentInfoAIDL getAgentInfoEndpoint() {
        return (AgentInfoAIDL) this.modules.get(1);
    }

    /**
     * Passes the same callback to every module in list order; start always passes the registry
     * itself.
     */
    private void bindModules(ConnectorCallback connectorCallback) {
        Iterator it = this.modules.iterator();
        while (it.hasNext()) {
            ((BoundServiceConnector) it.next()).bind(connectorCallback);
        }
    }
}
