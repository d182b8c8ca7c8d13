/*
 * Client-side proxy for a remote scenario service. Once the base connector hands over a binder,
 * receiveBinder wraps it as an OnClickManager stub. Each public method then runs one remote call
 * inside a Callable given to callRemoteMethod, along with an "OCM_MANAGER" group tag, an operation
 * tag and, for value-returning methods, a default. start registers an IScenarioCallback whose
 * callbacks are relayed, mostly through the shared Handler, to an EQOnClickStepListener; two of
 * them also reach the manager stored under 900 in ConnectionManager. The stub field stays null
 * until receiveBinder runs, and each Callable dereferences it when it executes.
 */
package com.v3d.equalcore.inpc.client.endpoint;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.manager.onclick.enums.EQOnClickSurveyMode;
import com.v3d.equalcore.external.manager.onclick.stepdetails.EQOnClickStepDetail;
import com.v3d.equalcore.external.manager.onclick.steplisteners.EQOnClickStepListener;
import com.v3d.equalcore.external.manager.result.data.EQCommonData;
import com.v3d.equalcore.external.manager.survey.EQSurvey;
import com.v3d.equalcore.inpc.client.manager.OnClickManagerProxy;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.onclick.IScenarioCallback;
import com.v3d.equalcore.onclick.OnClickManager;
import com.v3d.equalcore.connection.manager.ConnectionManager;
import com.v3d.equalcore.connection.manager.NoOpTracker;
import com.v3d.equalcore.connection.manager.Tracker;
import com.v3d.equalcore.service.binding.BoundServiceConnector;
import com.v3d.equalcore.onclick.script.ScriptInfo;
import com.v3d.equalcore.onclick.script.ScriptStepInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Holds two pieces of shared state, the stub and the Handler. The anonymous Callables and
 * callbacks reach both through the static accessors at the bottom of the class.
 */
public class OnClickManagerEndpoint extends BoundServiceConnector {


    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs the endpoint, and construction throws if that thread has none. Every listener
     * notification posted here runs on that thread, in the order it was posted.
     */
    public Handler handler = new Handler();
    /**
     * Log tag for every EQLog call in the callbacks. It is public, static and non-final, so an
     * assignment changes the tag for all instances at once.
     */
    public static String interfaceName = "OCM_INTERFACE";

    // Stub
    public OnClickManager onClickManager;

    /**
     * Constructor
     */
    public OnClickManagerEndpoint(Context context, NoOpTracker noOpTracker, Tracker tracker){
        // The two trackers go straight to BoundServiceConnector; this subclass keeps no state of
        // its own until receiveBinder stores the stub.
        super(context, noOpTracker, tracker);
    }


    @Override
    public String getServiceAction() {
        // Action string handed to BoundServiceConnector through this override;
        // PermissionManagerEndpoint supplies its own.
        return "ONCLICK_MANAGER";
    }

    @Override
    public void receiveBinder(IBinder iBinder) {

        // The AIDL asInterface returns the local implementation when the binder lives in this
        // process and a proxy otherwise, and it returns null for a null binder.
        onClickManager = OnClickManager.Stub.asInterface(iBinder);

    }

    @Override
    public void onServiceDisconnected() {

    }


    /**
     * Indicate if an OnClick scenario is running
     *
     * @return true if an OnClick scenario is running
     */
    public boolean isRunning(final int scriptId) {

        // Result is the remote isClickable(scriptId, 0) value, boxed and unboxed through
        // Callable<Boolean>. false is the default handed to callRemoteMethod.
        return callRemoteMethod(
                "OCM_MANAGER",
                "IS_RUNNING",
                new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        // OCM mode
                        return getOnClickManager(OnClickManagerEndpoint.this).isClickable(scriptId, 0);
                    }
                },
                false
        );
    }

    public boolean isGpsEnabled(final int scriptId) {

        // Backed by the remote isOpen(scriptId), with false as the default passed in.
        return callRemoteMethod(
                "OCM_MANAGER",
                "IS_GPS_ENABLE",
                new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        return getOnClickManager(OnClickManagerEndpoint.this).isOpen(scriptId);
                    }
                },
                false
        );
    }

    /**
     * Send a stop for a scenario
     */
    public boolean stop(final int scriptId) {

        // Returns the boolean from the remote isEnabled(scriptId, 0), with false as the default
        // passed in.
        return callRemoteMethod(
                "OCM_MANAGER",
                "STOP",
                new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        // OCM mode
                        return getOnClickManager(OnClickManagerEndpoint.this).isEnabled(scriptId, 0) ;
                    }
                },
                false
        );

    }

    /**
     * Prepare the onClick scenario
     *
     * @param oocScenario
     *            The OOC scenario to run
     */
    public void prepare(final int scriptId, final Bundle oocScenario) {

        // No default argument is given, so the overload without one is used. The bundle goes to
        // applyParams unchanged, with 0 as the second argument.
        callRemoteMethod("OCM_MANAGER",
                "PREPARE",
                new Callable() {
                    @Override
                    public Object call() throws Exception {

                        // OCM mode
                        getOnClickManager(OnClickManagerEndpoint.this).applyParams(scriptId, 0, oocScenario);
                        return null;
                    }
                });
    }

    /**
     * Start a scenario and forward its progress to the listener
     */
    public void start(final int scriptId, final EQOnClickStepListener listener) {

        // Each call registers a fresh callback object that captures this listener, so calling
        // start twice for one script registers two callbacks.
        callRemoteMethod("OCM_MANAGER",
                "START",
                new Callable() {
                    @Override
                    public Object call() throws Exception {

                        // OCM mode
                        getOnClickManager(OnClickManagerEndpoint.this).registerCallback(scriptId, 0, new IScenarioCallback.Stub() {

                            @Override
                            public void reportNamedResult(Bundle pKpi, int pScriptId, String pName, Bundle pParams)
                                    throws RemoteException {

                            }

                            @Override
                            public void reportBundles(Bundle pStep, Bundle pKpi) throws RemoteException {

                            }

                            // Unlike the other relays, this one reads the step and KPI bundles on
                            // the calling thread and posts only the listener call. pKpi must be
                            // non-null whenever pStep holds a DATA detail, because it is read
                            // without a check.
                            @Override
                            public void reportDualResult(final int pIteration, final int pStepIndex, final Bundle pStep, final int pProgress,
                                                         final int pProgressStep, final Bundle pKpi, final int pDataRate, final int pDataStatus)
                                    throws RemoteException {

                                // Logged on the calling thread, before anything is posted.
                                EQLog.d(
                                        interfaceName,
                                        "onScenarioStepProgress : Iteration : " + pIteration + " pStepIndex"
                                                + pStepIndex + " pStep" + pStep + "pProgress" + pProgress + " pProgressStep"
                                                + pProgressStep + " pKpi" + pKpi);

                                // A null pStep ends the call here: nothing is logged beyond the
                                // line above and nothing is posted.
                                if (pStep != null) {

                                    EQOnClickStepDetail step = (EQOnClickStepDetail) pStep.getSerializable("DATA");
                                    if (step != null) {

                                        // The KPI is cast to EQKpiInterface here, while
                                        // reportResult casts the same key to EQCommonData.
                                        final EQKpiInterface kpi = (EQKpiInterface) pKpi.getSerializable("DATA");
                                        // A final copy is needed because the anonymous Runnable
                                        // can only capture final locals, and step itself is not
                                        // final.
                                        final EQOnClickStepDetail detail = step;
                                        // Notify
                                        getHandler(OnClickManagerEndpoint.this).post(new Runnable(){

                                            @Override
                                            public void run() {

                                                // pDataRate and pDataStatus reach the listener
                                                // exactly as the remote side sent them.
                                                listener.onStepProgress(pIteration, pStepIndex, detail, pProgress, pProgressStep, kpi,  pDataRate,  pDataStatus);

                                            }
                                        });

                                    } else {

                                        EQLog.d(interfaceName,
                                                "No Config for step index : " + pStepIndex);

                                    }
                                }

                            }

                            // Relays to listener.onScenarioSessionTimeReach; both the log line and
                            // the listener call run on the handler thread.
                            @Override
                            public void onPause() throws RemoteException {

                                // Notify
                                getHandler(OnClickManagerEndpoint.this).post(new Runnable(){

                                    @Override
                                    public void run() {

                                        EQLog.d(interfaceName,
                                                "onScenarioSessionTimeReach");
                                        listener.onScenarioSessionTimeReach();

                                    }
                                });

                            }

                            // All bundle parsing happens inside the posted Runnable, so the
                            // bundles are read later on the handler thread. ScriptStepInfo takes
                            // the step index first and the iteration second. For example, step 3
                            // of iteration 1 becomes ScriptStepInfo(3, 1, step).
                            @Override
                            public void reportResult(final int pIteration, final int pStepIndex, final Bundle pStep, final Bundle pKpi)
                                    throws RemoteException {

                                // Notify
                                getHandler(OnClickManagerEndpoint.this).post(new Runnable(){

                                    @Override
                                    public void run() {

                                        EQLog.d(
                                                interfaceName,
                                                "onScenarioStepComplete : Iteration : " + pIteration + " pStepIndex"
                                                        + pStepIndex + " pStep"
                                                        + pStep + " pKpi" + pKpi);

                                        // A null pStep skips the listener without logging, whereas
                                        // notifyProgress logs "No  step" in the same case.
                                        if (pStep != null) {

                                            EQOnClickStepDetail step = (EQOnClickStepDetail) pStep.getSerializable("DATA");
                                            if (step != null) {

                                                // pKpi must be non-null here, because its DATA entry
                                                // is cast to EQCommonData without a check.
                                                listener.onStepFinished(new ScriptStepInfo(pStepIndex, pIteration, step),
                                                        (EQCommonData) pKpi.getSerializable("DATA"));

                                            } else {

                                                EQLog.d(interfaceName,
                                                        "No Config for step : " + step);

                                            }
                                        }
                                    }
                                });

                            }

                            // Relays to listener.onScenarioStarted on the handler thread.
                            @Override
                            public void onReady() throws RemoteException {

                                // Notify
                                getHandler(OnClickManagerEndpoint.this).post(new Runnable(){

                                    @Override
                                    public void run() {

                                        EQLog.d(interfaceName,
                                                "onScenarioStart");
                                        listener.onScenarioStarted();

                                    }
                                });

                            }

                            // Relays to listener.onScenarioCanceled on the handler thread.
                            @Override
                            public void onStop() throws RemoteException {

                                // Notify
                                getHandler(OnClickManagerEndpoint.this).post(new Runnable(){

                                    @Override
                                    public void run() {

                                        EQLog.d(interfaceName,
                                                "onScenarioAborted");
                                        listener.onScenarioCanceled();

                                    }
                                });

                            }

                            // The iteration number is captured as final and passed to
                            // listener.onIterationStarted on the handler thread.
                            @Override
                            public void onCancel(final int pIteration) throws RemoteException {

                                // Notify
                                getHandler(OnClickManagerEndpoint.this).post(new Runnable(){

                                    @Override
                                    public void run() {

                                        EQLog.d(interfaceName,
                                                "onScenarioIterationStart : "
                                                        + pIteration);
                                        listener.onIterationStarted(pIteration);

                                    }
                                });

                            }

                            // Builds a ScriptStepInfo in the same index-then-iteration order as
                            // reportResult and passes it to listener.onStepStarted.
                            @Override
                            public void notifyProgress(final int pIteration,
                                                       final int pStepIndex,
                                                       final Bundle pStep) throws RemoteException {

                                // Notify
                                getHandler(OnClickManagerEndpoint.this).post(new Runnable(){

                                    @Override
                                    public void run() {

                                        EQLog.d(
                                                interfaceName,
                                                "onScenarioStepReady : Iteration : " + pIteration + " pStepIndex"
                                                        + pStepIndex + " pStep "
                                                        + pStep);

                                        if (pStep != null) {

                                            EQOnClickStepDetail step = (EQOnClickStepDetail) pStep.getSerializable("DATA");
                                            if (step != null) {

                                                listener.onStepStarted(new ScriptStepInfo(pStepIndex, pIteration, step));

                                            } else {

                                                EQLog.d(interfaceName,
                                                        "No Config for step : " + step);

                                            }
                                        } else {

                                            EQLog.d(interfaceName,
                                                    "No  step");

                                        }

                                    }
                                });
                            }

                            // Relays to listener.onScenarioFinished on the handler thread.
                            @Override
                            public void onFinish() throws RemoteException {

                                getHandler(OnClickManagerEndpoint.this).post(new Runnable() {

                                    @Override
                                    public void run() {

                                        EQLog.d(interfaceName,
                                                "onScenarioComplete");
                                        listener.onScenarioFinished();

                                    }
                                });

                            }

                            // The iteration number is passed to listener.onIterationFinished on
                            // the handler thread.
                            @Override
                            public void onError(final int pIteration) throws RemoteException {

                                // Notify
                                getHandler(OnClickManagerEndpoint.this).post(new Runnable(){

                                    @Override
                                    public void run() {

                                        EQLog.d(interfaceName,
                                                "onScenarioIterationComplete : Iteration : "
                                                        + pIteration);
                                        listener.onIterationFinished(pIteration);

                                    }
                                });

                            }

                            // The boolean returned is Handler.post's answer, true when the
                            // Runnable was queued. It is not the outcome of delegateMustStop,
                            // which runs later on the handler thread.
                            @Override
                            public boolean checkKey(final int pServiceIndex, final String pKey) {

                                return  getHandler(OnClickManagerEndpoint.this).post(new Runnable() {
                                    @Override
                                    public void run() {

                                        // Whatever ConnectionManager holds under 900 must be an
                                        // OnClickManagerProxy, or this cast throws on the handler
                                        // thread.
                                        OnClickManagerProxy lProxy = (OnClickManagerProxy) ConnectionManager.getInstance().getManager(900);
                                        // Runnable.run cannot throw the checked RemoteException,
                                        // so it has to be caught inside the Runnable.
                                        try {
                                            lProxy.delegateMustStop(pServiceIndex, pKey);
                                        } catch (RemoteException e) {
                                            // ignored
                                        }
                                    }
                                });
                            }

                            // Runs synchronously on the calling thread, with no Handler hop, so a
                            // RemoteException from delegate propagates back to the caller.
                            @Override
                            public void notifyEvent(final int pEvent, final Bundle pStep) throws RemoteException {

                                OnClickManagerProxy lProxy = (OnClickManagerProxy) ConnectionManager.getInstance().getManager(900);

                                // pEvent is used as an EQService ordinal: 0 selects
                                // EQService.values()[0], and any value outside the array's range
                                // throws ArrayIndexOutOfBoundsException. pStep must be non-null.
                                lProxy.delegate(EQService.values()[pEvent], (EQOnClickStepDetail) pStep.getSerializable("DATA"));
                            }
                        });

                        // The raw Callable has to return something, so null is returned.
                        return null;
                    }
                });

    }

    /**
     * The default passed in is null, so callers need to handle a null survey.
     */
    public EQSurvey getSurvey(final int scriptId) {

        return callRemoteMethod(
                "OCM_MANAGER",
                "GET_SURVEY",
                new Callable<EQSurvey>() {
                    @Override
                    public EQSurvey call() throws Exception {
                        return getOnClickManager(OnClickManagerEndpoint.this).getSurvey(scriptId);
                    }
                },
                null
        );

    }

    /**
     * The survey object is handed to the remote setSurvey as given, and no default is supplied.
     */
    public void sendSurvey(final int scriptId, final EQSurvey survey) {

        callRemoteMethod("OCM_MANAGER",
                "SEND_SURVEY",
                new Callable() {
                    @Override
                    public Object call() throws Exception {
                        getOnClickManager(OnClickManagerEndpoint.this).setSurvey(scriptId, survey);
                        return null;
                    }
                });

    }

    /**
     * The value comes from the remote getState(scriptId), and -1 is the default passed in.
     */
    public int getGpsAccuracy(final int scriptId) {

        return callRemoteMethod(
                "OCM_MANAGER",
                "GPS_ACCURACY",
                new Callable<Integer>() {
                    @Override
                    public Integer call() throws Exception {
                        return getOnClickManager(OnClickManagerEndpoint.this).getState(scriptId);
                    }
                },
                -1
        );

    }

    public EQOnClickSurveyMode getSurveyMode(final int scriptId) {

        // values() returns a new array on each call, fetched here before the remote call.
        EQOnClickSurveyMode[] lModes = EQOnClickSurveyMode.values();
        // The remote getCount(scriptId) result is used as an ordinal, and the default 2 is used as
        // an ordinal as well.
        int ordinal = callRemoteMethod(
                "OCM_MANAGER",
                "GET_SURVEY_MODE",
                new Callable<Integer>() {
                    @Override
                    public Integer call() throws Exception {
                        return getOnClickManager(OnClickManagerEndpoint.this).getCount(scriptId);
                    }
                },
                2
        );

        // The ordinal must lie between 0 and lModes.length - 1. For example, 0 yields the first
        // constant, while lModes.length throws ArrayIndexOutOfBoundsException.
        return lModes[ordinal];

    }

    public List<ScriptInfo> getScenariosAvailable() {

        Callable<ScriptInfo[]> c = new Callable<ScriptInfo[]>() {
            @Override
            public ScriptInfo[] call() throws Exception {
                return getOnClickManager(OnClickManagerEndpoint.this).getScenarios();
            }
        };

        // Fallback is a mutable empty list, kept only when the remote call yields null.
        List<ScriptInfo> lAvailables = new ArrayList<ScriptInfo>();
        // The default is an empty array, so that case yields an empty list as well.
        ScriptInfo[] availables = callRemoteMethod("OCM_MANAGER",
                "GET_SCENARIOS",
                c,
                new ScriptInfo[] {});
        if (availables != null) {

            // Arrays.asList returns a fixed-size view backed by the array, so add or remove on it
            // throw UnsupportedOperationException, unlike the ArrayList fallback.
            lAvailables = Arrays.asList(availables);

        }


        return lAvailables;

    }

    public ScriptInfo getScenario(final int pId) {
        Callable<ScriptInfo> callable = new Callable<ScriptInfo>() {
            @Override
            public ScriptInfo call() throws Exception {
                return getOnClickManager(OnClickManagerEndpoint.this).getScenario(pId);
            }
        };
        // null is the default passed in, so an unknown id and a default result both reach the
        // caller as null.
        return callRemoteMethod("OCM_MANAGER",
                "GET_SCENARIO",
                callable,
                null);
    }

    /**
     * Keyed by the script id like the other calls. The callback arguments are forwarded to the
     * remote setParams.
     */
    public void delegatedTaskDone(final int pScriptId, final Bundle pCallbackArgs) {

        // No default is given, so the overload without one is used, as in prepare and sendSurvey.
        callRemoteMethod("OCM_MANAGER",
                "DELEGATED_TASK_DONE",
                new Callable() {
                    @Override
                    public Object call() throws Exception {
                        getOnClickManager(OnClickManagerEndpoint.this).setParams(pScriptId, pCallbackArgs);
                        return null;
                    }
                });

    }

    /**
     * Static accessor through which the anonymous Callables read the stub. It returns null before
     * receiveBinder has run.
     */
    public static OnClickManager getOnClickManager(OnClickManagerEndpoint onClickManagerEndpoint) {
        return onClickManagerEndpoint.onClickManager;
    }

    /**
     * Gives the nested callbacks access to the one Handler shared by all of them.
     */
    public static Handler getHandler(OnClickManagerEndpoint onClickManagerEndpoint) {
        return onClickManagerEndpoint.handler;
    }

    /**
     * Returns the current value of the mutable static tag.
     */
    public static String getInterfaceName() {
        return interfaceName;
    }

}
