/*
 * Maps a proxy identifier string to a lazily created ProxySource and hands out that proxy's
 * binder. One process-wide instance is kept in sInstance, and its constructor initialises
 * KernelApi with the given context. getBinder caches each created proxy in mProxies, so later
 * requests for the same identifier reuse it. resetInstance discards the instance, so the next
 * getInstance builds a fresh one with an empty cache and a new kernel initialisation.
 */
package com.v3d.equalcore.inpc.server;

import android.content.Context;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.inpc.server.binder.AgentInformationProxy;
import com.v3d.equalcore.inpc.server.binder.AgentSettingsServer;
import com.v3d.equalcore.inpc.server.binder.AgreementServer;
import com.v3d.equalcore.inpc.server.binder.AlertingServer;
import com.v3d.equalcore.inpc.server.binder.ComlinkServer;
import com.v3d.equalcore.inpc.server.binder.DebugServer;
import com.v3d.equalcore.inpc.server.binder.DeviceInformationServer;
import com.v3d.equalcore.inpc.server.binder.PermissionServiceStub;
import com.v3d.equalcore.inpc.server.binder.ResultsServiceStub;
import com.v3d.equalcore.inpc.server.binder.ScenarioServer;
import com.v3d.equalcore.inpc.server.binder.SettingsServiceStub;
import com.v3d.equalcore.inpc.server.binder.SurveyServiceStub;
import com.v3d.equalcore.inpc.server.binder.TicketServiceStub;
import com.v3d.equalcore.inpc.server.binder.UserInterfaceServiceStub;
import com.v3d.equalcore.internal.KernelApi;

import java.util.HashMap;

/**
 * Provide proxies for binding stuff.
 */
public class ProxyBinder {

    public static ProxyBinder sInstance;
    public final static Object LOCK = new Object();
    /**
     * Cache keyed by identifier, filled by getBinder through createProxy on the first request for
     * each identifier.
     */
    public HashMap<String,ProxySource> mProxies;

    /**
     * Create proxy binder, and KernelApi.
     *
     * @param pContext
     */
    public ProxyBinder(final Context pContext) {
        // LOCK is static, so the constructor bodies of separate instances, kernel initialisation
        // included, never run at the same time.
        synchronized (LOCK) {
            Thread.currentThread().getName();
            Thread.currentThread().getId();

            mProxies = new HashMap<>();

            KernelApi.initWithContext(pContext);
        }
    }

    /**
     * Retrieve instance
     *
     * @param pContext
     * @return
     */
    public static ProxyBinder getInstance(Context pContext) {

        // Creates the instance on the first call only; the context passed to later calls is
        // ignored until resetInstance clears the field.
        if (sInstance == null) {
            sInstance = new ProxyBinder(pContext);
        }

        return sInstance;
    }

    public Object getBinder(String id) {

        // Example: the first getBinder("CORE_API") misses, stores a new CoreApiProxy and returns
        // its stub. A second call finds the entry and returns that same proxy's binder without
        // building another.
        if (!mProxies.containsKey(id)) {
            mProxies.put(id, createProxy(id));
        }

        return mProxies.get(id).getBinder();
    }

    /**
     * Create the proxy whose binder is given to the client. The binder is then used to call the
     * remote service
     *
     * @return the proxy for the given ID
     * @throws UnsupportedOperationException if no proxy exists for the ID
     */
    public ProxySource createProxy(String id) {

        EQLog.v("ProxyBinder", "createProxyImpForID : " + id);

        ProxySource ret = null;

        // Identifiers must match exactly, case included; a null id makes the string switch throw
        // NullPointerException.
        switch (id) {
            case "CORE_API":
                ret = new CoreApiProxy();
                break;
            case "AGENT_INFORMATION_MANAGER":
                ret = new AgentInformationProxy();
                break;
            case "AGENT_SETTINGS_MANAGER":
                ret = new AgentSettingsServer();
                break;
            case "DEBUG_MANAGER":
                ret = new DebugServer();
                break;
            case "USER_PREFERENCES_MANAGER":
                ret = new SettingsServiceStub();
                break;
            case "MESSAGE_MANAGER":
                ret = new ComlinkServer();
                break;
            case "RESULT_MANAGER":
                ret = new ResultsServiceStub();
                break;
            case "SURVEY_MANAGER":
                ret = new SurveyServiceStub();
                break;
            case "TICKET_MANAGER":
                ret = new TicketServiceStub();
                break;
            case "ONCLICK_MANAGER":
                ret = new ScenarioServer();
                break;
            case "PERMISSION_MANAGER":
                ret = new PermissionServiceStub();
                break;
            case "USER_INTERFACE_DATA_MANAGER":
                ret = new UserInterfaceServiceStub();
                break;
            case "ALERTING_MANAGER":
                ret = new AlertingServer();
                break;
            case "DEVICE_INFORMATION_MANAGER":
                ret = new DeviceInformationServer();
                break;
            case "AGREEMENT_MANAGER":
                ret = new AgreementServer();
                break;
        }

        // Any identifier outside the cases above leaves ret null and throws here, so getBinder
        // caches nothing for it.
        if (ret == null)
            throw new UnsupportedOperationException("No Proxy found for ID " + id);

        return ret;
    }

    /**
     * Reset instance
     */
    public static void resetInstance() {
        // Only the static reference is cleared; no kernel call is made here, and binders already
        // given to clients are not touched.
        sInstance = null;
    }
}
