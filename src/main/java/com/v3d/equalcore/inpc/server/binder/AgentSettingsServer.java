/*
 * Exposes the agent settings manager to other processes through a binder stub that the constructor
 * builds once. Each stub call looks the manager up in the kernel registry by name and forwards its
 * arguments, so this class holds no settings state of its own. Remote KPI overload listeners are
 * wrapped in local adapters that pass every overload request back across the process boundary and
 * return the remote answer. createStub always hands out that same stub instance.
 */
package com.v3d.equalcore.inpc.server.binder;

import android.os.RemoteException;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.settings.aidl.AgentSettingsManagerApi;
import com.v3d.equalcore.settings.aidl.KpiOverloadInterface;
import com.v3d.equalcore.external.manager.EQKpiOverloadInterface;
import com.v3d.equalcore.inpc.server.BaseProxy;
import com.v3d.equalcore.internal.KernelApi;
import com.v3d.equalcore.internal.api.FeatureSettings;

/**
 * An inter process protocol for running the agent settings manager on a remote process.
 */
public class AgentSettingsServer extends BaseProxy {

    public AgentSettingsServer() {
        // The stub is built once per server and kept in the inherited mStub field, so every client
        // bound to this server talks to the same stub object.
        mStub = new AgentSettingsManagerApi.Stub() {

            @Override
            public boolean isOverloadedKpi(String a_Kpi) {
                return toAPI().setIntegerOption(a_Kpi, null);
            }

            @Override
            public boolean removeOverloadedKpi(String a_Kpi) {
                return toAPI().setOptionalInteger(a_Kpi, null);
            }

            @Override
            public boolean setKpiOverloadListener(String kpi, final KpiOverloadInterface listener, boolean canBeOverride) {
                // Adapts the remote listener to the local interface the manager expects. If the
                // remote call throws RemoteException, for example because the client process has
                // gone, the error is logged and null is returned as the overload value. The
                // manager therefore gets no result rather than an exception.
                final EQKpiOverloadInterface rListener = new EQKpiOverloadInterface() {
                    @Override
                    public String overloadKpi(String masterKpi, String kpi) {
                        try {
                            return listener.overloadKpi(masterKpi, kpi);
                        } catch (RemoteException e) {
                            EQLog.w("ProxyBinder", e.getMessage());
                            return null;
                        }
                    }
                };

                // Passing null in the last slot is the only difference from the flags variant
                // below, which fills that slot with its boxed flags.
                return toAPI().setKpiOverload(kpi, rListener, canBeOverride, null);
            }

            @Override
            public boolean setKpiOverloadListenerWithFlags(String kpi, final KpiOverloadInterface listener, boolean canBeOverride, int flags) {
                // Same adapter as in setKpiOverloadListener: a remote failure is logged and
                // becomes a null overload value.
                final EQKpiOverloadInterface rListener = new EQKpiOverloadInterface() {
                    @Override
                    public String overloadKpi(String masterKpi, String kpi) {
                        try {
                            return listener.overloadKpi(masterKpi, kpi);
                        } catch (RemoteException e) {
                            EQLog.w("ProxyBinder", e.getMessage());
                            return null;
                        }
                    }
                };
                // The int flags from the AIDL call is boxed to fit the nullable Integer parameter.
                // For example, flags 3 arrives as Integer 3, while the variant without flags sends
                // null.
                return toAPI().setKpiOverload(kpi, rListener, canBeOverride, Integer.valueOf(flags));
            }

            @Override
            public boolean isSettingEnabled(String option, int canBeOverrite) {
                return toAPI().setOptionalInteger(option, canBeOverrite);
            }

            @Override
            public boolean isFeatureEnabled(String option, int canBeOverrite) {
                return toAPI().setIntOption(option, canBeOverrite);
            }

            @Override
            public boolean setSettingValue(String option, int canBeOverrite, String value) {
                return toAPI().setStringOption(option, canBeOverrite, value);
            }

            @Override
            public String getSettingValue(String option, int defaultValue) {
                return toAPI().getStringOption(option, defaultValue);
            }

            @Override
            public boolean isFlagSet(String option, int defaultValue) {
                return toAPI().setIntegerOption(option, Integer.valueOf(defaultValue));
            }

            @Override
            public boolean isHttpEncryptionEnabled() {
                return toAPI().isHttpEncryptionEnabled();
            }

            @Override
            public boolean isLambert2Enabled() {
                return toAPI().isLambert2Enabled();
            }

            @Override
            public void setLambert2Enabled(boolean activated) {
                toAPI().setLambert2Enabled(activated);
            }
        };
    }

    /**
     * @return The agent settings manager
     */
    private FeatureSettings toAPI() {
        // The manager is looked up on every call rather than cached, so each request reaches
        // whatever instance the kernel registers under this name at that moment. The cast assumes
        // that instance implements FeatureSettings and throws ClassCastException otherwise.
        return (FeatureSettings) KernelApi.getManagerByName("agent_settings_manager");
    }

    @Override
    public Object createStub() {
        // Returns the instance created in the constructor instead of building a new one, so
        // repeated calls give the same binder object.
        return mStub;
    }
}
