/*
 * Exposes the agent information service to the client over a bound connection. receiveBinder turns
 * the raw IBinder into an AgentInformationManager. Each public query wraps one binder call in a
 * Callable and runs it through callRemoteMethod under the AGENT_INFO_MANAGER label and its own
 * operation name; most queries also pass a fallback such as false, 0, -1, null or an empty
 * collection. Coupon submission and configuration updates answer asynchronously: the caller's
 * listener is kept in a field, a binder-side stub forwards the result, and the field is then reset
 * to a no-op default. onServiceDisconnected reports error 6004 to whichever listeners are still
 * kept and resets them too.
 */
package com.v3d.equalcore.inpc.client.endpoint;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;

import com.v3d.equalcore.external.ClusterStatus;
import com.v3d.equalcore.external.EQCouponListener;
import com.v3d.equalcore.external.exception.EQError;
import com.v3d.equalcore.external.manager.agentinformation.EQConfigurationListener;
import com.v3d.equalcore.external.manager.result.data.full.EQLiveData;
import com.v3d.equalcore.internal.exception.ParcelableEQError;
import com.v3d.equalcore.agent.information.AgentInformationManager;
import com.v3d.equalcore.agent.information.ConfigurationListenerStub;
import com.v3d.equalcore.agent.information.CouponListenerStub;
import com.v3d.equalcore.connection.manager.NoOpTracker;
import com.v3d.equalcore.connection.manager.Tracker;
import com.v3d.equalcore.service.binding.BoundServiceConnector;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class AgentInfoAIDL extends BoundServiceConnector {
    // No-op listeners used whenever no caller is waiting for a result
    public static EQConfigurationListener defaultConfigurationListener = new EQConfigurationListener() {
        @Override
        public void onUptodate() {
        }

        @Override
        public void onUpdated(long newConfigTime) {
        }

        @Override
        public void onError(EQError error) {
        }
    };
    /**
     * Shared no-op coupon listener that couponListener goes back to after each coupon result or
     * disconnect.
     */
    public static EQCouponListener defaultCouponListener = new EQCouponListener() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(EQError error) {
        }
    };
    /**
     * Assigned only in receiveBinder and null until then, yet every Callable below dereferences
     * it.
     */
    public AgentInformationManager binder;
    /**
     * Holds the listener of the latest updateConfiguration call until it is answered;
     * onServiceDisconnected reads it directly, which is why it never starts as null.
     */
    public EQConfigurationListener configurationListener;
    /**
     * Holds the listener of the latest submitCoupon call; the coupon stub reads this field when
     * the callback arrives, so results go to whichever listener it holds at that moment.
     */
    public EQCouponListener couponListener;

    public AgentInfoAIDL(Context context, NoOpTracker noOpTracker, Tracker tracker) {
        super(context, noOpTracker, tracker);
        // Both listeners start as the no-op defaults so onServiceDisconnected can call onError on
        // them even if no request was ever made.
        this.couponListener = defaultCouponListener;
        this.configurationListener = defaultConfigurationListener;
    }

    /**
     * Passes modeOrdinal first and serviceOrdinal second to isFeatureEnabled; false is the
     * fallback.
     */
    public boolean isServiceActive(final int modeOrdinal, final int serviceOrdinal) {
        return callRemoteMethod("AGENT_INFO_MANAGER", "IS_SERVICE_ACTIVE", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return Boolean.valueOf(AgentInfoAIDL.this.binder.isFeatureEnabled(modeOrdinal, serviceOrdinal));
            }
        }, false).booleanValue();
    }

    /**
     * Reports whether the binder's hasAllFields accepts the given flags; unlike the other boolean
     * queries, the fallback here is true.
     */
    public boolean shouldBeAnonymous(final int[] frameInfoFlags) {
        return callRemoteMethod("AGENT_INFO_MANAGER", "SHOULD_BE_ANONYMOUS", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return Boolean.valueOf(AgentInfoAIDL.this.binder.hasAllFields(frameInfoFlags));
            }
        }, true).booleanValue();
    }

    /**
     * Note the order: serviceOrdinal goes first to isLinkEnabled, the reverse of the order used by
     * isServiceActive; false is the fallback.
     */
    public boolean isLocationEnabledFromConfig(final int serviceOrdinal, final int modeOrdinal) {
        return callRemoteMethod("AGENT_INFO_MANAGER", "IS_LOCATION_ENABLED_FROM_CONFIG", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return Boolean.valueOf(AgentInfoAIDL.this.binder.isLinkEnabled(serviceOrdinal, modeOrdinal));
            }
        }, false).booleanValue();
    }

    /**
     * Takes no mode or service, unlike isLocationEnabledFromConfig; false is the fallback.
     */
    public boolean isLocationEnabledFromGlobalConfiguration() {
        return callRemoteMethod("AGENT_INFO_MANAGER", "IS_LOCATION_ENABLED_FROM_GLOBAL_CONFIG", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return Boolean.valueOf(AgentInfoAIDL.this.binder.isLocationEnabledFromGlobalConfiguration());
            }
        }, false).booleanValue();
    }

    /**
     * Fetches the bundle for the requested fields and unpacks it with parseLiveData; both a null
     * bundle and the fallback give null.
     */
    public EQLiveData getCurrentConditions(final int[] fields) {
        return callRemoteMethod("AGENT_INFO_MANAGER", "GET_CURRENT_CONDITIONS", new Callable<EQLiveData>() {
            @Override
            public EQLiveData call() throws Exception {
                return AgentInfoAIDL.this.parseLiveData(AgentInfoAIDL.this.binder.getInfoBundle(fields));
            }
        }, null);
    }

    /**
     * Same as getCurrentConditions but asks getBundleForType for the given mobileCoreIndex; both
     * methods report under the same GET_CURRENT_CONDITIONS operation name.
     */
    public EQLiveData getCurrentConditionsFor(final int mobileCoreIndex, final int[] fields) {
        return callRemoteMethod("AGENT_INFO_MANAGER", "GET_CURRENT_CONDITIONS", new Callable<EQLiveData>() {
            @Override
            public EQLiveData call() throws Exception {
                return AgentInfoAIDL.this.parseLiveData(AgentInfoAIDL.this.binder.getBundleForType(mobileCoreIndex, fields));
            }
        }, null);
    }

    // The class loader must be set before the parcelable can be read from the bundle
    private EQLiveData parseLiveData(Bundle liveDataBundle) {
        // A null bundle from the binder yields null rather than an exception.
        if (liveDataBundle != null) {
            liveDataBundle.setClassLoader(AgentInfoAIDL.class.getClassLoader());
            // The live data sits under the BUNDLE_KEY_LIVE_DATA key; the cast assumes the
            // parcelable stored there is an EQLiveData.
            return (EQLiveData) liveDataBundle.getParcelable("BUNDLE_KEY_LIVE_DATA");
        }
        return null;
    }

    /**
     * The listener is stored before the remote call so the stub can reach it when the service
     * answers; no fallback is passed because nothing is returned.
     */
    public void submitCoupon(final String coupon, EQCouponListener listener) {
        this.couponListener = listener;
        callRemoteMethod("AGENT_INFO_MANAGER", "SUBMIT_COUPON", new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                AgentInfoAIDL.this.binder.registerCallback(coupon, new CouponListenerStub() {
                    @Override
                    public void onSuccess() {
                        // Resetting to the no-op default right after the callback means a later
                        // disconnect does not send a second, error result to a caller who was
                        // already answered.
                        AgentInfoAIDL.this.couponListener.onSuccess();
                        AgentInfoAIDL.this.couponListener = AgentInfoAIDL.defaultCouponListener;
                    }

                    @Override
                    public void onError(EQError error) {
                        AgentInfoAIDL.this.couponListener.onError(error);
                        AgentInfoAIDL.this.couponListener = AgentInfoAIDL.defaultCouponListener;
                    }
                });
                return null;
            }
        });
    }

    /**
     * The stub calls the captured listener argument directly; the field copy exists so
     * onServiceDisconnected can reach the caller while the request is pending.
     */
    public void updateConfiguration(final EQConfigurationListener listener) {
        this.configurationListener = listener;
        callRemoteMethod("AGENT_INFO_MANAGER", "UPDATE_CONFIGURATION", new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                AgentInfoAIDL.this.binder.registerListener(new ConfigurationListenerStub() {
                    @Override
                    public void onUptodate() {
                        listener.onUptodate();
                        // Each callback resets the field, so a later disconnect does not report an
                        // error to a caller already answered.
                        AgentInfoAIDL.this.configurationListener = AgentInfoAIDL.defaultConfigurationListener;
                    }

                    @Override
                    public void onUpdated(long newConfigTime) {
                        listener.onUpdated(newConfigTime);
                        AgentInfoAIDL.this.configurationListener = AgentInfoAIDL.defaultConfigurationListener;
                    }

                    @Override
                    public void onError(EQError error) {
                        listener.onError(error);
                        AgentInfoAIDL.this.configurationListener = AgentInfoAIDL.defaultConfigurationListener;
                    }
                });
                return null;
            }
        });
    }

    /**
     * delayMinute is forwarded unchanged; no fallback is passed because nothing is returned.
     */
    public void setBatteryProtectionDisableDelay(final int delayMinute) {
        callRemoteMethod("AGENT_INFO_MANAGER", "SET_BATTERY_PROTECTION_DISABLE_DELAY", new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                AgentInfoAIDL.this.binder.setBatteryProtectionDisableDelay(delayMinute);
                return null;
            }
        });
    }

    /**
     * Passes null as an explicit fallback, unlike the other calls that return nothing.
     */
    public void setClusterId(final String clusterId) {
        callRemoteMethod("AGENT_INFO_MANAGER", "SET_CLUSTER_ID", new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                AgentInfoAIDL.this.binder.setClusterId(clusterId);
                return null;
            }
        }, null);
    }

    public boolean isSchedulingProtectionActive() {
        return callRemoteMethod("AGENT_INFO_MANAGER", "IS_SCHEDULING_PROTECTION_ACTIVE", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return Boolean.valueOf(AgentInfoAIDL.this.binder.isSchedulingProtectionActive());
            }
        }, false).booleanValue();
    }

    public boolean isBatteryProtectionEnabled() {
        return callRemoteMethod("AGENT_INFO_MANAGER", "IS_BATTERY_PROTECTION_ENABLED", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return Boolean.valueOf(AgentInfoAIDL.this.binder.isBatteryProtectionEnabled());
            }
        }, false).booleanValue();
    }

    public boolean isBatteryProtectionActive() {
        return callRemoteMethod("AGENT_INFO_MANAGER", "IS_BATTERY_PROTECTION_ACTIVE", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return Boolean.valueOf(AgentInfoAIDL.this.binder.isBatteryProtectionActive());
            }
        }, false).booleanValue();
    }

    /**
     * Returns the binder's boolean result; false is the fallback.
     */
    public boolean activateBatteryProtection() {
        return callRemoteMethod("AGENT_INFO_MANAGER", "ACTIVATE_BATTERY_PROTECTION", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return Boolean.valueOf(AgentInfoAIDL.this.binder.activateBatteryProtection());
            }
        }, false).booleanValue();
    }

    /**
     * 0 is the fallback configuration id, while getConfigurationTimestamp falls back to -1.
     */
    public int getConfigurationId() {
        return callRemoteMethod("AGENT_INFO_MANAGER", "GET_CONFIGURATION_ID", new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return Integer.valueOf(AgentInfoAIDL.this.binder.getConfigurationId());
            }
        }, 0).intValue();
    }

    public long getConfigurationTimestamp() {
        return callRemoteMethod("AGENT_INFO_MANAGER", "GET_CONFIGURATION_TIMESTAMP", new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                return Long.valueOf(AgentInfoAIDL.this.binder.getConfigurationTimestamp());
            }
        }, -1L).longValue();
    }

    public boolean isIdleDataCollect() {
        return callRemoteMethod("AGENT_INFO_MANAGER", "IS_IDLE_DATA_COLLECT", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return Boolean.valueOf(AgentInfoAIDL.this.binder.isIdleDataCollect());
            }
        }, false).booleanValue();
    }

    /**
     * -1 is the fallback here and in the other spooler limit getters below.
     */
    public int getRelativeMaxSizeDefinedForSpooler() {
        return callRemoteMethod("AGENT_INFO_MANAGER", "GET_RELATIVE_MAXSIZE_DEFINED_FOR_SPOOLER", new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return Integer.valueOf(AgentInfoAIDL.this.binder.getRelativeMaxSizeDefinedForSpooler());
            }
        }, -1).intValue();
    }

    /**
     * Returns the binder's string as is, with null as the fallback.
     */
    public String getSMSCGatewayNumber() {
        return callRemoteMethod("AGENT_INFO_MANAGER", "GET_SMSC_GATEWAY_NUMBER", new Callable<String>() {
            @Override
            public String call() throws Exception {
                return AgentInfoAIDL.this.binder.getSMSCGatewayNumber();
            }
        }, null);
    }

    public int getAbsoluteMaxSizeDefinedForSpooler() {
        return callRemoteMethod("AGENT_INFO_MANAGER", "GET_ABSOLUTE_MAXSIZE_DEFINED_FOR_SPOOLER", new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return Integer.valueOf(AgentInfoAIDL.this.binder.getAbsoluteMaxSizeDefinedForSpooler());
            }
        }, -1).intValue();
    }

    public int getMaxDurationDefinedForSpooler() {
        return callRemoteMethod("AGENT_INFO_MANAGER", "GET_MAX_DURATION_DEFINED_FOR_SPOOLER", new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return Integer.valueOf(AgentInfoAIDL.this.binder.getMaxDurationDefinedForSpooler());
            }
        }, -1).intValue();
    }

    public String getDownloadUrlAgent() {
        return callRemoteMethod("AGENT_INFO_MANAGER", "GET_DOWNLOAD_URL_AGENT", new Callable<String>() {
            @Override
            public String call() throws Exception {
                return AgentInfoAIDL.this.binder.getDownloadUrlAgent();
            }
        }, null);
    }

    /**
     * Falls back to the text Not available instead of null, so callers always get a printable
     * value.
     */
    public String getFolder() {
        return callRemoteMethod("AGENT_INFO_MANAGER", "GET_FOLDER", new Callable<String>() {
            @Override
            public String call() throws Exception {
                return AgentInfoAIDL.this.binder.getFolder();
            }
        }, "Not available");
    }

    public String getClusterId() {
        return callRemoteMethod("AGENT_INFO_MANAGER", "GET_CLUSTER_ID", new Callable<String>() {
            @Override
            public String call() throws Exception {
                return AgentInfoAIDL.this.binder.getClusterId();
            }
        }, null);
    }

    public ClusterStatus getClusterStatus() {
        return callRemoteMethod("AGENT_INFO_MANAGER", "GET_CLUSTER_STATUS", new Callable<ClusterStatus>() {
            @Override
            public ClusterStatus call() throws Exception {
                // The service returns an ordinal. With three ClusterStatus constants, for example,
                // id 1 maps to values[1], while -1 or 3 fails the bound check and gives null
                // instead of an ArrayIndexOutOfBoundsException.
                int id = AgentInfoAIDL.this.binder.getClusterStatus();
                ClusterStatus[] values = ClusterStatus.values();
                if (id < 0 || id >= values.length) {
                    return null;
                }
                return values[id];
            }
        }, null);
    }

    public boolean isLicenseActive() {
        return callRemoteMethod("AGENT_INFO_MANAGER", "IS_LICENCE_ACTIVE", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return Boolean.valueOf(AgentInfoAIDL.this.binder.isLicenseActive());
            }
        }, false).booleanValue();
    }

    /**
     * The fallback is a fixed version string written into this class, returned in place of the
     * service's answer.
     */
    public String getAgentVersion() {
        return callRemoteMethod("AGENT_INFO_MANAGER", "GET_AGENT_VERSION", new Callable<String>() {
            @Override
            public String call() throws Exception {
                return AgentInfoAIDL.this.binder.getAgentVersion();
            }
        }, "9.5.1.1");
    }

    public String getDqaId() {
        return callRemoteMethod("AGENT_INFO_MANAGER", "GET_DQAID", new Callable<String>() {
            @Override
            public String call() throws Exception {
                return AgentInfoAIDL.this.binder.getDqaId();
            }
        }, null);
    }

    /**
     * Falls back to an empty string rather than null.
     */
    public String getServerURL() {
        return callRemoteMethod("AGENT_INFO_MANAGER", "GET_SERVER_URL", new Callable<String>() {
            @Override
            public String call() throws Exception {
                return AgentInfoAIDL.this.binder.getServerURL();
            }
        }, "");
    }

    public int getBatteryProtectionLevel() {
        return callRemoteMethod("AGENT_INFO_MANAGER", "GET_BATTERY_PROTECTION_LEVEL", new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return Integer.valueOf(AgentInfoAIDL.this.binder.getBatteryProtectionLevel());
            }
        }, -1).intValue();
    }

    /**
     * 0 is the fallback here, while getBatteryProtectionLevel uses -1.
     */
    public int getBatteryProtectionDisableDelay() {
        return callRemoteMethod("AGENT_INFO_MANAGER", "GET_BATTERY_PROTECTION_DISABLE_DELAY", new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return Integer.valueOf(AgentInfoAIDL.this.binder.getBatteryProtectionDisableDelay());
            }
        }, 0).intValue();
    }

    public boolean isReportDataEnabledInRoaming() {
        return callRemoteMethod("AGENT_INFO_MANAGER", "IS_REPORT_DATA_ENABLED_IN_ROAMING", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return Boolean.valueOf(AgentInfoAIDL.this.binder.isReportDataEnabledInRoaming());
            }
        }, false).booleanValue();
    }

    public boolean isRoamingProtectionEnabled() {
        return callRemoteMethod("AGENT_INFO_MANAGER", "IS_ROAMING_PROTECTION_ENABLED", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return Boolean.valueOf(AgentInfoAIDL.this.binder.isRoamingProtectionEnabled());
            }
        }, false).booleanValue();
    }

    public boolean isRoamingProtectionActive() {
        return callRemoteMethod("AGENT_INFO_MANAGER", "IS_ROAMING_PROTECTION_ACTIVE", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return Boolean.valueOf(AgentInfoAIDL.this.binder.isRoamingProtectionActive());
            }
        }, false).booleanValue();
    }

    /**
     * The fallback is an empty array rather than null.
     */
    public int[] getAllFieldsNotAnonymised() {
        return callRemoteMethod("AGENT_INFO_MANAGER", "GET_ALL_FIELDS_NOT_ANONYMISED", new Callable<int[]>() {
            @Override
            public int[] call() throws Exception {
                return AgentInfoAIDL.this.binder.getAllFieldsNotAnonymised();
            }
        }, new int[0]);
    }

    /**
     * A new raw ArrayList is built on every call to serve as the fallback.
     */
    public List<Bundle> getScenarioChainedTests() {
        return callRemoteMethod("AGENT_INFO_MANAGER", "GET_SCENARIO_CHAINED_TESTS", new Callable<List<Bundle>>() {
            @Override
            public List<Bundle> call() throws Exception {
                return AgentInfoAIDL.this.binder.getScenarioChainedTests();
            }
        }, new ArrayList());
    }

    @Override
    public String getServiceAction() {
        // Action used to bind the service; it is a different string from the AGENT_INFO_MANAGER
        // label passed with each call.
        return "AGENT_INFORMATION_MANAGER";
    }

    @Override
    public void receiveBinder(IBinder binder) {
        // Converts the raw IBinder into the AgentInformationManager interface that every query
        // uses.
        this.binder = AgentInformationManager.Stub.asInterface(binder);
    }

    @Override
    public void onServiceDisconnected() {
        // Any caller still waiting on updateConfiguration or submitCoupon gets error 6004;
        // listeners that were already answered were reset to the no-op defaults and so hear
        // nothing.
        this.configurationListener.onError(new ParcelableEQError(6004, "Communication has been released"));
        // Resetting after each error means a repeated disconnect reaches only the no-op listeners.
        this.configurationListener = defaultConfigurationListener;
        this.couponListener.onError(new ParcelableEQError(6004, "Communication has been released"));
        this.couponListener = defaultCouponListener;
    }
}
