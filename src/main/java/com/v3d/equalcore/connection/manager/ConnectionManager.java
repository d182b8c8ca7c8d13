/*
 * Holds one process-wide connection to the core service and hands out cached manager proxies built
 * on its endpoints. init creates the single instance under LOCK, and startEngine asks the
 * EndpointRegistry to bind its modules unless every module already reports available. When the
 * registry reports all modules attached, onReady initializes the core endpoint, whose lifecycle
 * callbacks publish a result code and notify waiting EQConnectionCallbacks on the main thread. A
 * code of -1 means connected and any positive code means disconnected with that code; when the
 * registry reports every module detached, that code is published and binding starts again.
 */
package com.v3d.equalcore.connection.manager;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQCoreLifecycleCallbacks;
import com.v3d.equalcore.external.bootstrap.EQConnectionCallbacks;
import com.v3d.equalcore.inpc.client.endpoint.CoreApiEndpoint;
import com.v3d.equalcore.inpc.client.manager.AgentInformationManagerProxy;
import com.v3d.equalcore.inpc.client.manager.AgentSettingsManagerProxy;
import com.v3d.equalcore.inpc.client.manager.AgreementManagerProxy;
import com.v3d.equalcore.inpc.client.manager.AlertingManagerProxy;
import com.v3d.equalcore.inpc.client.manager.DebugManagerProxy;
import com.v3d.equalcore.inpc.client.manager.DeviceInformationManagerProxy;
import com.v3d.equalcore.inpc.client.manager.InstantDataManagerProxy;
import com.v3d.equalcore.inpc.client.manager.MessageManagerProxy;
import com.v3d.equalcore.inpc.client.manager.OnClickManagerProxy;
import com.v3d.equalcore.inpc.client.manager.PermissionsManagerProxy;
import com.v3d.equalcore.inpc.client.manager.ResultManagerProxy;
import com.v3d.equalcore.inpc.client.manager.SurveyManagerProxy;
import com.v3d.equalcore.inpc.client.manager.TicketManagerProxy;
import com.v3d.equalcore.inpc.client.manager.UserPreferencesManagerProxy;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ConnectionManager implements EndpointRegistry.ManagerCallback {
    /**
     * Guards creation of the single instance in init and the check-then-start in startEngine.
     */
    public static final Object LOCK = new Object();
    /**
     * Null until init runs; getInstance returns it as is.
     */
    public static ConnectionManager instance;
    public final EndpointRegistry registry;
    /**
     * Proxies cached by type code; every read and write happens while holding this map's monitor.
     */
    public final HashMap<Integer, Availability> managers = new HashMap(10);
    /**
     * Used as a set of callbacks waiting for the next published code; the value is ignored and the
     * set is emptied after each notification.
     */
    public final ConcurrentHashMap<EQConnectionCallbacks, Integer> callbacks = new ConcurrentHashMap<>();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Last published code, starting at -1, which addCallback treats as connected; a positive value
     * means disconnected with that code.
     */
    public final AtomicInteger lastAlertCode = new AtomicInteger(-1);

    public ConnectionManager(Context context, boolean foreground, Notification notification) {
        this.registry = new EndpointRegistry(context, foreground, notification, this);
    }

    public static ConnectionManager getInstance() {
        return instance;
    }

    public void startEngine() {
        synchronized (LOCK) {
            // When every module already reports available nothing is bound, so repeated calls do
            // not bind again.
            if (!this.registry.allModulesAvailable()) {
                this.registry.start();
            }
        }
    }

    public static void init(Context context, boolean foreground, Notification notification) {
        synchronized (LOCK) {
            // Later calls keep the first instance and ignore their arguments.
            if (instance == null) {
                instance = new ConnectionManager(context, foreground, notification);
            }
        }
    }

    private void alertCallbacks(int code) {
        EQLog.v("OREO", "post alertCallbacks()");
        // Codes of zero or below, including the -1 published on initialization, count as
        // connected.
        if (code > 0) {
            for (EQConnectionCallbacks callback : this.callbacks.keySet()) {
                callback.onDisconnected(code);
            }
        } else {
            for (EQConnectionCallbacks callback : this.callbacks.keySet()) {
                callback.onConnected();
            }
        }
        // Each waiting callback hears one result and is then dropped; it must be added again to
        // hear another.
        this.callbacks.clear();
    }

    // Remembers the code and notifies the waiting callbacks on the main thread.
    private void postAlertCallbacks(int code) {
        EQLog.v("OREO", "alertCallbacks()");
        // Stored before posting so an addCallback call on any thread sees the new code even before
        // the posted notification runs.
        this.lastAlertCode.set(code);
        this.mainHandler.post(() -> alertCallbacks(code));
    }

    public void addCallback(EQConnectionCallbacks callback) {
        EQLog.v("OREO", "addCallback()");
        EQLog.v("OREO", "isConnected(" + isConnected() + ")");
        // When the core endpoint already looks connected the callback is answered at once on the
        // calling thread, not the main thread; for example, with a stored code of 3 it receives
        // onDisconnected(3).
        if (isConnected()) {
            if (this.lastAlertCode.get() > 0) {
                callback.onDisconnected(this.lastAlertCode.get());
            } else {
                callback.onConnected();
            }
        } else {
            EQLog.v("OREO", "putWaitingCallBacks()");
            // Otherwise it waits for the next postAlertCallbacks; adding the same callback twice
            // keeps one entry.
            this.callbacks.put(callback, 1);
        }
    }

    /**
     * Returns the cached proxy for a type code, building a new one when none is cached or the
     * cached one reports unavailable; the new proxy is returned even if it is not yet available,
     * and a code with no mapping in createManagerProxy returns null.
     */
    public Availability getManager(int type) {
        synchronized (this.managers) {
            Availability availability = this.managers.get(Integer.valueOf(type));
            if (availability == null || !availability.isAvailable()) {
                createManagerProxy(type);
            }
            return this.managers.get(Integer.valueOf(type));
        }
    }

    public boolean isConnected() {
        CoreApiEndpoint connectionEndpoint = this.registry.getConnectionEndpoint();
        // True only when the core endpoint is available and its status is 2, 3 or 4; any other
        // status counts as not connected.
        if (!connectionEndpoint.isAvailable() || (connectionEndpoint.getStatus().intValue() != 3 && connectionEndpoint.getStatus().intValue() != 2 && connectionEndpoint.getStatus().intValue() != 4)) {
            return false;
        }
        return true;
    }

    public CoreApiEndpoint getEndpoint() {
        return this.registry.getConnectionEndpoint();
    }

    @Override
    public void onReady(EndpointRegistry endpointRegistry) {
        // Called by the registry once every module has attached; results of init come back through
        // the lifecycle callbacks below.
        CoreApiEndpoint connectionEndpoint = endpointRegistry.getConnectionEndpoint();
        connectionEndpoint.init(new EQCoreLifecycleCallbacks() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onReleased() {
            }

            @Override
            public void onInitialized() {
                // Publishes -1 (connected) before starting the endpoint; start is skipped when the
                // status is already 2.
                ConnectionManager.this.postAlertCallbacks(-1);
                if (connectionEndpoint.getStatus().intValue() != 2) {
                    connectionEndpoint.start();
                }
            }

            @Override
            public void onStopped(int code) {
                ConnectionManager.this.postAlertCallbacks(code);
            }

            @Override
            public void onStartedSafeMode() {
                // Safe mode is published as code 3, which waiting callbacks receive through
                // onDisconnected.
                ConnectionManager.this.postAlertCallbacks(3);
            }
        });
    }

    @Override
    public void onStopped(EndpointRegistry endpointRegistry, int code) {
        // The registry passes code 1 once all modules have detached, so waiting callbacks get
        // onDisconnected(1) and every module is bound again at once.
        postAlertCallbacks(code);
        this.registry.start();
    }

    /**
     * Builds the proxy for a type code: 100 AgentInformationManagerProxy, 200 DebugManagerProxy,
     * 300 UserPreferencesManagerProxy, 400 AgentSettingsManagerProxy, 500 MessageManagerProxy, 600
     * ResultManagerProxy, 700 SurveyManagerProxy, 800 TicketManagerProxy, 900 OnClickManagerProxy,
     * 1000 PermissionsManagerProxy, then 1100, 1200, 1250 and 1300 take the whole registry. An
     * existing entry is replaced and any other code leaves the map unchanged.
     */
    private void createManagerProxy(int type) {
        // Reentrant when reached from getManager, which already holds this monitor.
        synchronized (this.managers) {
            if (type == 100) {
                this.managers.put(Integer.valueOf(type), new AgentInformationManagerProxy(this.registry.getAgentInfoEndpoint()));
            } else if (type == 200) {
                this.managers.put(Integer.valueOf(type), new DebugManagerProxy(this.registry.getDebugEndpoint()));
            } else if (type == 300) {
                this.managers.put(Integer.valueOf(type), new UserPreferencesManagerProxy(this.registry.getSettingsEndpoint()));
            } else if (type == 400) {
                this.managers.put(Integer.valueOf(type), new AgentSettingsManagerProxy(this.registry.getAgentSettingsEndpoint()));
            } else if (type == 500) {
                this.managers.put(Integer.valueOf(type), new MessageManagerProxy(this.registry.getMessageStoreEndpoint(), this.registry.getMessageEndpoint()));
            } else if (type == 600) {
                this.managers.put(Integer.valueOf(type), new ResultManagerProxy(this.registry.getResultEndpoint(), this.registry.getResultDatabaseEndpoint()));
            } else if (type == 700) {
                this.managers.put(Integer.valueOf(type), new SurveyManagerProxy(this.registry.getSurveyEndpoint()));
            } else if (type == 800) {
                this.managers.put(Integer.valueOf(type), new TicketManagerProxy(this.registry.getTicketManagerEndpoint(), this.registry.getTicketOrmEndpoint()));
            } else if (type == 900) {
                this.managers.put(Integer.valueOf(type), new OnClickManagerProxy(this.registry.getOnClickEndpoint()));
            } else if (type == 1000) {
                this.managers.put(Integer.valueOf(type), new PermissionsManagerProxy(this.registry.getPermissionEndpoint()));
            } else if (type == 1100) {
                this.managers.put(Integer.valueOf(type), new InstantDataManagerProxy(this.registry));
            } else if (type == 1200) {
                this.managers.put(Integer.valueOf(type), new AlertingManagerProxy(this.registry));
            } else if (type == 1250) {
                this.managers.put(Integer.valueOf(type), new AgreementManagerProxy(this.registry));
            } else if (type == 1300) {
                this.managers.put(Integer.valueOf(type), new DeviceInformationManagerProxy(this.registry));
            }
        }
    }
}
