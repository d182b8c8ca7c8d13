/*
 * Bridges the scenario survey service to other processes through an OnClickManager binder stub.
 * Integer mode and priority arguments from clients are mapped onto EQServiceMode by ordinal.
 * registerCallback starts a scenario with a local StepExecutorCallback, which packs step configs
 * and KPI data into Bundles under the "DATA" key and forwards each step event to the remote
 * IScenarioCallback. Failed remote deliveries are mostly ignored. An EQFunctionalException raised
 * while starting is rethrown as a RemoteException for the client.
 */
package com.v3d.equalcore.inpc.server.binder;

import android.os.Bundle;
import android.os.RemoteException;

import com.v3d.equalcore.onclick.IScenarioCallback;
import com.v3d.equalcore.onclick.OnClickManager;
import com.v3d.equalcore.onclick.script.ScriptInfo;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.survey.EQSurvey;
import com.v3d.equalcore.inpc.server.BaseProxy;
import com.v3d.equalcore.inpc.server.RemoteExceptionFactory;
import com.v3d.equalcore.internal.KernelApi;
import com.v3d.equalcore.internal.api.ScenarioSurveyService;
import com.v3d.equalcore.internal.configuration.model.scenario.StepConfig;
import com.v3d.equalcore.internal.exception.EQFunctionalException;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.scenario.EQBaseStepExecutor;
import com.v3d.equalcore.internal.scenario.StepExecutorCallback;

import java.util.ArrayList;

/**
 * An inter process protocol for running the scenario survey manager, which registers an external callback to run internally.
 */
public class ScenarioServer extends BaseProxy {

    public ScenarioServer() {
        mStub = new OnClickManager.Stub() {
            @Override
            public void registerCallback(int serviceId, int priority, final IScenarioCallback callback) throws RemoteException {

                try {
                    // priority is used as an EQServiceMode ordinal, so 0 selects the first
                    // constant. A negative value, or one at or past values().length, throws
                    // ArrayIndexOutOfBoundsException before the service is called. That exception
                    // is not an EQFunctionalException, so the catch below does not convert it.
                    toAPI().startScenarioWithConfig(serviceId, EQServiceMode.values()[priority], new StepExecutorCallback() {

                        @Override
                        public void onStepStarted(int a_TotalCount, int a_CurrentCount, EQBaseStepExecutor a_Executor) {
                            try {
                                // getStepConfig is called on a_Executor without a null check, so
                                // this callback needs a non-null executor. onStepFinished below
                                // checks for null instead.
                                callback.notifyProgress(a_TotalCount, a_CurrentCount, toBundle(a_Executor.getStepConfig()));
                            } catch (RemoteException e) {
                                // ignored
                            }
                        }

                        @Override
                        public void onStepEvent(int a_Event) {
                            try {
                                callback.onCancel(a_Event);
                            } catch (RemoteException e) {
                                // ignored
                            }
                        }

                        @Override
                        public void onStepState(int a_State) {
                            try {
                                callback.onError(a_State);
                            } catch (RemoteException e) {
                                // ignored
                            }
                        }

                        @Override
                        public void onStepStart() {
                            try {
                                callback.onStop();
                            } catch (RemoteException e) {
                                // ignored
                            }
                        }

                        @Override
                        public void onStepStop() {
                            try {
                                callback.onPause();
                            } catch (RemoteException e) {
                                // ignored
                            }
                        }

                        @Override
                        public void onStepPause() {
                            try {
                                callback.onReady();
                            } catch (RemoteException e) {
                                // ignored
                            }
                        }

                        @Override
                        public void onStepResume() {
                            try {
                                callback.onFinish();
                            } catch (RemoteException e) {
                                // ignored
                            }
                        }

                        @Override
                        public void onStepResult(int a_CurrentCount, int a_TotalCount, EQBaseStepExecutor a_Executor, EQKpiInterface a_Data) {
                            try {
                                // onStepStarted receives the total before the current count, but
                                // this callback receives the current count first and forwards the
                                // values in that order.
                                callback.reportResult(a_CurrentCount, a_TotalCount, toBundle(a_Executor.getStepConfig()), toBundle(a_Data));
                            } catch (RemoteException e) {
                                // ignored
                            }
                        }

                        // Non-null KPI data supplies its own bundle through generateBundle. A null
                        // value gives a new bundle whose "DATA" key is present but maps to null,
                        // so the client always receives a non-null Bundle.
                        private Bundle toBundle(EQKpiInterface a_Data) {
                            Bundle rBundle;
                            if (a_Data != null) {
                                rBundle = a_Data.generateBundle();
                            } else {
                                rBundle = new Bundle();
                                rBundle.putSerializable("DATA", null);
                            }
                            return rBundle;
                        }

                        // The config is stored under the same "DATA" key that setParams reads. A
                        // null config yields a bundle whose "DATA" entry is null.
                        private Bundle toBundle(StepConfig a_Config) {
                            Bundle rBundle = new Bundle();
                            rBundle.putSerializable("DATA", a_Config);
                            return rBundle;
                        }

                        @Override
                        public void onStepFinished(int a_Id, int a_ExecutionId, EQBaseStepExecutor a_Executor, int a_UpCount, int a_UpId, EQKpiInterface a_UpData, int a_DownCount,
                                int a_DownId) {
                            // a_Params stays null when there is no executor or the executor has no
                            // config, so reportDualResult may receive a null params Bundle. The
                            // up-data Bundle, by contrast, is never null because toBundle always
                            // builds one.
                            Bundle a_Params = null;
                            try {
                                if (a_Executor != null) {
                                    StepConfig config = a_Executor.getStepConfig();
                                    a_Params = config != null ? toBundle(config) : null;
                                }
                                callback.reportDualResult(a_Id, a_ExecutionId, a_Params, a_UpCount, a_UpId, toBundle(a_UpData), a_DownCount, a_DownId);
                            } catch (RemoteException e) {
                                // ignored
                            }
                        }

                        @Override
                        public void onStepConfig(int a_Id, StepConfig a_Config) {
                            try {
                                callback.notifyEvent(a_Id, toBundle(a_Config));
                            } catch (RemoteException e) {
                                // This is the one callback that reacts to a failed delivery: the
                                // KPI interface for this serviceId is cleared. The cast makes the
                                // null argument resolve to the EQKpiInterface parameter type.
                                toAPI().setKpiInterface(serviceId, (EQKpiInterface) null);
                            }
                        }

                        @Override
                        public boolean onStepError(int a_Id, String a_Params) {
                            try {
                                // The key check is answered by the remote client, using the
                                // serviceId captured from registerCallback. If the client cannot
                                // be reached, the answer is false.
                                return callback.checkKey(serviceId, a_Params);
                            } catch (RemoteException e) {
                                return false;
                            }
                        }
                    });
                } catch (EQFunctionalException e) {
                    // AIDL methods can only throw RemoteException, so the functional error is
                    // converted through the factory, carrying its message.
                    throw RemoteExceptionFactory.create(e.getMessage());
                }
            }

            @Override
            public int getCount(int serviceId) {
                return toAPI().getOnClickSurveyMode(serviceId).ordinal();
            }

            @Override
            public void applyParams(int serviceId, int mode, Bundle params) throws RemoteException {
                toAPI().startScenario(serviceId, EQServiceMode.values()[mode], params);
            }

            @Override
            public int getState(int serviceId) throws RemoteException {
                return toAPI().getScenarioGpsAccuracy(serviceId);
            }

            @Override
            public boolean isEnabled(int type, int priority) throws RemoteException {
                return toAPI().stopScenario(type, EQServiceMode.values()[priority]);
            }

            @Override
            public boolean isOpen(int type) {
                return toAPI().isScenarioGpsEnabled(type);
            }

            @Override
            public boolean isClickable(int type, int priority) throws RemoteException {
                return toAPI().isScenarioRunning(type, EQServiceMode.values()[priority]);
            }

            @Override
            public void setSurvey(int a_Type, EQSurvey a_Survey) throws RemoteException {
                toAPI().setSurvey(a_Type, a_Survey);
            }

            @Override
            public EQSurvey getSurvey(int a_Type) throws RemoteException {
                return toAPI().getSurvey(a_Type);
            }

            @Override
            public void setParams(int a_Type, Bundle a_Params) throws RemoteException {
                // params must be non-null, and its "DATA" entry must be an EQKpiInterface or
                // absent, otherwise NullPointerException or ClassCastException is thrown. A
                // missing key or a null entry, such as one produced by toBundle(null) above,
                // passes null on to setKpiInterface.
                EQKpiInterface kpiInterface = (EQKpiInterface) a_Params.getSerializable("DATA");
                toAPI().setKpiInterface(a_Type, kpiInterface);
            }

            @Override
            public ScriptInfo getScenario(int a_serviceId) throws RemoteException {
                return toAPI().getScenario(a_serviceId);
            }

            @Override
            public ScriptInfo[] getScenarios() throws RemoteException {
                ArrayList<ScriptInfo> scenariosInfo = toAPI().getScenariosAvailable();
                // The array is sized to the list, so an empty list yields a zero-length array. The
                // list returned by the service must not be null.
                return scenariosInfo.toArray(new ScriptInfo[scenariosInfo.size()]);
            }
        };
    }

    /**
     * @return The scenario manager
     */
    private ScenarioSurveyService toAPI() {
        // Looked up per call; the cast throws ClassCastException if the instance registered under
        // this name is not a ScenarioSurveyService.
        return (ScenarioSurveyService) KernelApi.getManagerByName("scenario_manager");
    }

    @Override
    public Object createStub() {
        // The same stub created in the constructor is returned on every call.
        return mStub;
    }
}
