/*
 * Serves agent configuration and live measurement data to a bound client through an
 * AgentInformationManager binder stub, built once in the instance initializer and returned by
 * createStub. Every stub method fetches the AgentConfiguration registered as "agent_info_manager"
 * through fromManager and forwards to it, translating between binder types and kernel types. Enum
 * values travel as int ordinals, live data and scenario steps travel inside Bundles, and URLs
 * travel as strings. Listener registrations wrap the client's remote listener in a kernel-side
 * listener that relays each event; a RemoteException from the client is caught there and logged
 * under the ProxyBinder tag.
 */
package com.v3d.equalcore.inpc.server.binder;

import android.os.Bundle;
import android.os.RemoteException;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.agent.information.AgentInformationManager;
import com.v3d.equalcore.aidl.remote.agentinformation.ConfigurationListener;
import com.v3d.equalcore.aidl.remote.agentinformation.CouponListener;
import com.v3d.equalcore.external.ClusterStatus;
import com.v3d.equalcore.external.EQAnonymousFilter;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.onclick.stepdetails.EQOnClickStepDetail;
import com.v3d.equalcore.external.manager.result.data.full.EQLiveData;
import com.v3d.equalcore.external.manager.result.enums.EQLiveDataEnum;
import com.v3d.equalcore.inpc.server.BaseProxy;
import com.v3d.equalcore.internal.KernelApi;
import com.v3d.equalcore.internal.api.AgentConfiguration;
import com.v3d.equalcore.internal.configuration.server.model.ServerConfiguration;
import com.v3d.equalcore.internal.exception.EQFunctionalException;
import com.v3d.equalcore.internal.exception.EQTechnicalException;
import com.v3d.equalcore.internal.exception.ParcelableEQError;

import java.util.ArrayList;
import java.util.List;

public class AgentInformationProxy extends BaseProxy {

    /**
     * Holds the most recently registered coupon listener. Each wrapper calls the listener it was
     * registered with, so results are not redirected by a later registerCallback.
     */
    public CouponListener mCallback;

    {
        // Created in the instance initializer, so the stub is in place before createStub is first
        // called; it reaches the manager only through the enclosing class's private helpers.
        mStub = new AgentInformationManager.Stub() {
            /**
             * Get the current {@link EQLiveData} for the given service, bundled and restricted to the given fields.
             *
             * @param pServiceName : service we want
             * @param pFieldsNeeded : ordinals of the {@link EQLiveDataEnum} fields we want
             * @return Bundle holding the {@link EQLiveData}
             */
            @SuppressWarnings({"NonSerializableFieldInSerializableClass", "SuspiciousMethodCalls"})
            @Override
            public Bundle getBundleForType(int pServiceName, int[] pFieldsNeeded) {
                // Each int is an ordinal index into EQLiveDataEnum.values(); for input {0, 2} the
                // array holds the first and third constants, in that order. A value below 0 or
                // past the last constant throws ArrayIndexOutOfBoundsException before the manager
                // is called, and so does a null array, with NullPointerException.
                EQLiveDataEnum[] fields = new EQLiveDataEnum[pFieldsNeeded.length];
                for (int index = 0; index < pFieldsNeeded.length; index++) {
                    fields[index] = EQLiveDataEnum.values()[pFieldsNeeded[index]];
                }
                // The service number is passed through untouched to the two-argument
                // getCurrentConditions; getInfoBundle uses the one-argument form with no service.
                return toBundle(fromManager().getCurrentConditions(pServiceName,fields));
            }

            @Override
            public boolean activateBatteryProtection() {
                return fromManager().activateBatteryProtection();
            }

            @Override
            public int getAbsoluteMaxSizeDefinedForSpooler() {
                return fromManager().getAbsoluteMaxSizeDefinedForSpooler();
            }

            @Override
            public String getAgentVersion() {
                return fromManager().getAgentVersion();
            }

            @Override
            public int[] getAllFieldsNotAnonymised() {
                // Converted to ordinals in list order, the reverse of the mapping in hasAllFields;
                // an empty list gives an empty array.
                List<EQAnonymousFilter> fields = fromManager().getAllFieldsNotAnonymised();
                int[] ret = new int[fields.size()];
                for (int i = 0; i < fields.size(); i++) {
                    ret[i] = fields.get(i).ordinal();
                }
                return ret;
            }

            @Override
            public int getBatteryProtectionDisableDelay() {
                return fromManager().getBatteryProtectionDisableDelay();
            }

            @Override
            public int getBatteryProtectionLevel() {
                return fromManager().getBatteryProtectionLevel();
            }

            @Override
            public String getClusterId() {
                return fromManager().getClusterId();
            }

            @Override
            public int getClusterStatus() {
                ClusterStatus cs = fromManager().getClusterStatus();
                // Ordinals are never negative, so -1 tells the client that the manager had no
                // cluster status.
                return cs != null ? cs.ordinal() : -1;
            }

            @Override
            public int getConfigurationId() {
                return fromManager().getConfigurationId();
            }

            @Override
            public long getConfigurationTimestamp() {
                return fromManager().getConfigurationTimestamp();
            }

            @Override
            public String getDownloadUrlAgent() {
                return fromManager().getDownloadUrlAgent().toString();
            }

            @Override
            public String getDqaId() {
                return fromManager().getDqaId();
            }

            @Override
            public String getFolder() {
                return fromManager().getFolder();
            }

            /**
             * Get the current {@link EQLiveData}, bundled and restricted to the given fields.
             *
             * @param pFiltersList ordinals of the {@link EQLiveDataEnum} fields we want
             * @return Bundle holding the {@link EQLiveData}
             */
            @Override
            public Bundle getInfoBundle(int[] pFiltersList) {
                // Same ordinal mapping and out-of-range behaviour as getBundleForType.
                EQLiveDataEnum[] fields = new EQLiveDataEnum[pFiltersList.length];
                for (int i = 0; i < pFiltersList.length; i++) {
                    fields[i] = EQLiveDataEnum.values()[pFiltersList[i]];
                }

                return toBundle(fromManager().getCurrentConditions(fields));
            }

            @Override
            public int getMaxDurationDefinedForSpooler() {
                return fromManager().getMaxDurationDefinedForSpooler();
            }

            @Override
            public int getRelativeMaxSizeDefinedForSpooler() {
                return fromManager().getRelativeMaxSizeDefinedForSpooler();
            }

            @Override
            public String getSMSCGatewayNumber() {
                return fromManager().getSMSCGatewayNumber();
            }

            @Override
            public List<Bundle> getScenarioChainedTests() {
                List<EQOnClickStepDetail> list = fromManager().getScenarioChainedTests();
                // A null list from the manager is treated as empty, so the client always receives
                // a list, possibly with no elements.
                if (list == null) {
                    list = new ArrayList<>();
                }
                List<Bundle> listOfBundle = new ArrayList<>(list.size());
                for (EQOnClickStepDetail scenario : list) {
                    Bundle scenarioBundle = new Bundle();
                    // One Bundle per step, each holding a single Serializable under the key
                    // "DATA"; the list keeps the manager's order, and the client must read that
                    // key to get each step back.
                    scenarioBundle.putSerializable("DATA", scenario);
                    listOfBundle.add(scenarioBundle);
                }
                return listOfBundle;
            }

            @Override
            public String getServerURL() {
                return fromManager().getServerURL().toString();
            }

            @Override
            public boolean hasAllFields(int[] pFields) {
                EQAnonymousFilter[] filters = new EQAnonymousFilter[pFields.length];
                for (int i = 0; i < pFields.length; i++) {
                    filters[i] = EQAnonymousFilter.values()[pFields[i]];
                }
                // Returns the manager's shouldBeAnonymous answer for these filters unchanged;
                // ordinals are mapped through EQAnonymousFilter.values() with the same range rule
                // as getBundleForType.
                return fromManager().shouldBeAnonymous(filters);
            }

            @Override
            public boolean isBatteryProtectionActive() {
                return fromManager().isBatteryProtectionActive();
            }

            @Override
            public boolean isBatteryProtectionEnabled() {
                return fromManager().isBatteryProtectionEnabled();
            }

            @Override
            public boolean isFeatureEnabled(int pServiceMode, int pService) {
                // Takes the mode ordinal first and the service ordinal second, the reverse of
                // isLinkEnabled; an ordinal outside either enum throws
                // ArrayIndexOutOfBoundsException.
                return fromManager().isServiceActive(EQServiceMode.values()[pServiceMode], EQService.values()[pService]);
            }

            @Override
            public boolean isIdleDataCollect() {
                return fromManager().isIdleDataCollect();
            }

            @Override
            public boolean isLicenseActive() {
                return fromManager().isLicenseActive();
            }

            @Override
            public boolean isLinkEnabled(int pService, int pServiceMode) {
                // The answer comes from isLocationEnabledFromConfiguration, with the service
                // ordinal first and the mode ordinal second.
                return fromManager().isLocationEnabledFromConfiguration(EQService.values()[pService], EQServiceMode.values()[pServiceMode]);
            }

            @Override
            public boolean isLocationEnabledFromGlobalConfiguration() {
                return fromManager().isLocationEnabledFromGlobalConfiguration();
            }

            @Override
            public boolean isReportDataEnabledInRoaming() {
                return fromManager().isReportDataEnabledInRoaming();
            }

            @Override
            public boolean isRoamingProtectionActive() {
                return fromManager().isRoamingProtectionActive();
            }

            @Override
            public boolean isRoamingProtectionEnabled() {
                return fromManager().isRoamingProtectionEnabled();
            }

            @Override
            public boolean isSchedulingProtectionActive() {
                return fromManager().isSchedulingProtectionActive();
            }

            @Override
            public void registerCallback(String pName, final CouponListener pCallback) {
                // The wrapper built below keeps its own listener; earlier wrappers are unaffected.
                mCallback = pCallback;
                // Relays the kernel's coupon outcome to this call's pCallback, with a technical
                // error sent as a ParcelableEQError; a RemoteException while calling the client is
                // logged and not rethrown.
                com.v3d.equalcore.internal.coupon.CouponListener callbackWrapper = new com.v3d.equalcore.internal.coupon.CouponListener() {
                    @Override
                    public void onError(com.v3d.equalcore.internal.exception.EQTechnicalException e) {
                        try {
                            pCallback.onError(new ParcelableEQError(e));
                        } catch (RemoteException pE) {
                            EQLog.e("ProxyBinder", pE.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess() {
                        try {
                            pCallback.onSuccess();
                        } catch (RemoteException pE) {
                            EQLog.e("ProxyBinder", pE.getMessage());
                        }
                    }
                };
                // The wrapper, not the client's listener, is handed to the manager under the
                // client-chosen name pName.
                fromManager().putValue(pName, callbackWrapper);
            }

            @Override
            public void registerListener(final ConfigurationListener pListener) {

                // Relays configuration events to the client. A received configuration is reduced
                // to its version, an up-to-date result is passed on as is, and technical and
                // functional errors both reach the single onError method.
                com.v3d.equalcore.internal.engine.ConfigurationListener callbackWrapper = new com.v3d.equalcore.internal.engine.ConfigurationListener() {

                    @Override
                    public void onConfigurationReceived(ServerConfiguration configurationReceived) {
                        try {
                            // The client learns only the version, read through
                            // getConfiguration().getVersion(); the rest of the ServerConfiguration
                            // stays in this process.
                            pListener.onUpdated(configurationReceived.getConfiguration().getVersion());
                        } catch (RemoteException pE) {
                            EQLog.e("ProxyBinder", pE.getMessage());
                        }
                    }

                    @Override
                    public void onUptodate() {
                        try {
                            pListener.onUptodate();
                        } catch (RemoteException pE) {
                            EQLog.e("ProxyBinder", pE.getMessage());
                        }
                    }

                    @Override
                    public void onTechnicalError(EQTechnicalException technicalException) {
                        try {
                            pListener.onError(new ParcelableEQError(technicalException));
                        } catch (RemoteException pE) {
                            EQLog.e("ProxyBinder", pE.getMessage());
                        }

                    }

                    @Override
                    public void onFunctionalError(EQFunctionalException functionnalException) {
                        try {
                            pListener.onError(new ParcelableEQError(functionnalException));
                        } catch (RemoteException pE) {
                            EQLog.e("ProxyBinder", pE.getMessage());
                        }

                    }
                };

                fromManager().registerListener(callbackWrapper);
            }

            @Override
            public void setBatteryProtectionDisableDelay(int pDelay) {
                fromManager().setBatteryProtectionDisableDelay(pDelay);
            }

            @Override
            public void setClusterId(String pId) {
                fromManager().setClusterId(pId);
            }
        };
    }

    /**
     * To get the agent information manager from {@link com.v3d.equalcore.internal.KernelApi}.
     *
     * @return the {@link AgentConfiguration} registered as "agent_info_manager"
     */
    private AgentConfiguration fromManager() {
        // Looked up by name on every call rather than cached, so each stub method uses whatever
        // manager KernelApi holds at that moment; a registered object of another type makes the
        // cast throw ClassCastException.
        return (AgentConfiguration) KernelApi.getManagerByName("agent_info_manager");
    }

    /**
     * Construct a Bundle with the given Live Data in it
     *
     * @param pLiveData
     * @return
     */
    private Bundle toBundle(EQLiveData pLiveData) {
        Bundle bundle = new Bundle();
        // The client must read the live data back under the key "BUNDLE_KEY_LIVE_DATA"; a null
        // value is stored as null.
        bundle.putParcelable("BUNDLE_KEY_LIVE_DATA", pLiveData);
        return bundle;
    }

    @Override
    public Object createStub() {
        // Returns the single stub built in the initializer, so every getBinder call on this proxy
        // yields the same object.
        return mStub;
    }

}
