/*
 * Exposes the agent settings service to callers: KPI overload listeners and flags, custom setting
 * values keyed by a data type and id, and the Lambert2 and HTTP encryption switches. Each public
 * method wraps one call on the AgentSettingsManagerApi interface in a Callable and hands it to the
 * inherited callRemoteMethod, along with the service action and an operation name. The interface
 * comes from receiveBinder, so the settings field has to be set before any of these Callables
 * runs. Boolean methods pass false and the String getter passes null as the extra argument.
 */
package com.v3d.equalcore.inpc.client.endpoint;

import android.content.Context;
import android.os.IBinder;

import com.v3d.equalcore.settings.aidl.AgentSettingsManagerApi;
import com.v3d.equalcore.settings.aidl.KpiOverloadInterface;
import com.v3d.equalcore.connection.manager.NoOpTracker;
import com.v3d.equalcore.connection.manager.Tracker;
import com.v3d.equalcore.service.binding.BoundServiceConnector;

import java.util.concurrent.Callable;

/**
 * Define the client side that will be use to call the Agent Settings Service
 */
public class AgentSettingsClient extends BoundServiceConnector {

    /**
     * Set only in receiveBinder and null before that. The anonymous Callables read it when
     * callRemoteMethod invokes them, not when they are created.
     */
    public AgentSettingsManagerApi settings;

    /**
     * Passes all three arguments straight to BoundServiceConnector; this class keeps no state of
     * its own besides settings.
     */
    public AgentSettingsClient(Context context, NoOpTracker trackerRef, Tracker eqTracker) {
        super(context, trackerRef, eqTracker);
    }

    /**
     * Registers callBack as the remote overload listener for kpi and forwards is3p unchanged. The
     * Boolean the service returns is unboxed into the result.
     */
    public boolean overloadKpi3p(final String kpi, final KpiOverloadInterface callBack, final boolean is3p) {
        return callRemoteMethod("AGENT_SETTINGS_MANAGER", "OVERLOAD_KPI_3P", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return settings.setKpiOverloadListener(kpi, callBack, is3p);
            }
        }, false);
    }

    /**
     * Works like overloadKpi3p but calls setKpiOverloadListenerWithFlags and also forwards
     * duration. It reuses the OVERLOAD_KPI_3P operation name, so both variants are reported under
     * one label.
     */
    public boolean overloadKpi3pWithDuration(final String kpi, final KpiOverloadInterface callBack, final boolean is3p, final int duration) {
        return callRemoteMethod("AGENT_SETTINGS_MANAGER", "OVERLOAD_KPI_3P", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return settings.setKpiOverloadListenerWithFlags(kpi, callBack, is3p, duration);
            }
        }, false);
    }

    /**
     * Asks the service whether kpi is overloaded, with no flag given.
     */
    public boolean isOverloadedKpi(final String kpi) {
        return callRemoteMethod("AGENT_SETTINGS_MANAGER", "IS_OVERLOAD_KPI", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return settings.isOverloadedKpi(kpi);
            }
        },false);
    }


    public boolean removeOverloadedKpi(final String kpi) {
        return callRemoteMethod("AGENT_SETTINGS_MANAGER", "REMOVE_OVERLOADED_KPI", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return settings.removeOverloadedKpi(kpi);
            }
        },false);
    }

    /**
     * Overload that checks one flag, given by setting, for kpi through isFlagSet. It uses the same
     * IS_OVERLOAD_KPI label as the one-argument version.
     */
    public boolean isOverloadedKpi(final String kpi, final int setting) {
        return callRemoteMethod("AGENT_SETTINGS_MANAGER", "IS_OVERLOAD_KPI", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return settings.isFlagSet(kpi, setting);
            }
        }, false);
    }

    public boolean removeOverloadedKpi(final String kpi, final int setting) {
        return callRemoteMethod("AGENT_SETTINGS_MANAGER", "REMOVE_OVERLOADED_KPI", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return settings.isSettingEnabled(kpi, setting);
            }
        },false);
    }

    /**
     * Stores value under the pair dataType and id on the remote side and returns the service's
     * Boolean.
     */
    public boolean setCustomData(final String dataType, final int id, final String value) {
        return callRemoteMethod("AGENT_SETTINGS_MANAGER", "SET_CUSTOM_DATA", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return settings.setSettingValue(dataType, id, value);
            }
        }, false);
    }

    /**
     * Reads the value stored under dataType and id. Null is the extra argument here because the
     * result type is String rather than Boolean.
     */
    public String getCustomData(final String dataType, final int id) {
        return callRemoteMethod("AGENT_SETTINGS_MANAGER", "GET_CUSTOM_DATA", new Callable<String>() {
            @Override
            public String call() throws Exception {
                return settings.getSettingValue(dataType, id);
            }
        },null);
    }

    public boolean removeCustomData(final String dataType, final int id) {
        return callRemoteMethod("AGENT_SETTINGS_MANAGER", "REMOVE_CUSTOM_DATA", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return settings.isFeatureEnabled(dataType, id);
            }
        },false);
    }

    public boolean isLambert2Enabled() {
        return callRemoteMethod("AGENT_SETTINGS_MANAGER", "IS_LAMBERT2_ENABLED", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return settings.isLambert2Enabled();
            }
        },false);
    }

    /**
     * The Callable is typed Boolean but returns null, and the two-argument callRemoteMethod is
     * used. Whatever that call returns is discarded, so the caller learns nothing about success.
     */
    public void setLambert2Enabled(final boolean isEnabled) {
        callRemoteMethod("AGENT_SETTINGS_MANAGER", "SET_LAMBERT2_ENABLED", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                settings.setLambert2Enabled(isEnabled);
                return null;
            }
        });
    }

    public boolean isHttpEncryptionEnabled() {
        return callRemoteMethod("AGENT_SETTINGS_MANAGER", "IS_HTTP_ENCRYPTION_ENABLED", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return settings.isHttpEncryptionEnabled();
            }
        },false);
    }

    /**
     * Returns the same action string that every method in this class passes as its first argument.
     */
    @Override
    public String getServiceAction() {
        return "AGENT_SETTINGS_MANAGER";
    }

    @Override
    public void receiveBinder(IBinder service) {
        // Stub.asInterface returns the local implementation when the binder lives in this process
        // and a proxy otherwise.
        settings = AgentSettingsManagerApi.Stub.asInterface(service);
    }

    /**
     * Does nothing here, so settings keeps the interface last stored by receiveBinder.
     */
    @Override
    public void onServiceDisconnected() {
    }
}
