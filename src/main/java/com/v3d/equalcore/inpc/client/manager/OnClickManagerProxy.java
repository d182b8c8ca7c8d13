package com.v3d.equalcore.inpc.client.manager;

import android.os.Handler;
import android.os.RemoteException;
import android.webkit.WebView;

import com.v3d.equalcore.connection.manager.Availability;
import com.v3d.equalcore.onclick.script.ScriptInfo;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.manager.EQOnClickManager;
import com.v3d.equalcore.external.manager.onclick.EQOnClickScenario;
import com.v3d.equalcore.external.manager.onclick.EQOnClickScenarioImp;
import com.v3d.equalcore.external.manager.onclick.stepdetails.EQOnClickStepDetail;
import com.v3d.equalcore.external.manager.onclick.stepdetails.EQOnClickVideoStepDetail;
import com.v3d.equalcore.external.manager.onclick.stepdetails.EQOnClickWebStepDetail;
import com.v3d.equalcore.inpc.client.endpoint.OnClickManagerEndpoint;
import com.v3d.equalcore.inpc.client.youtube.YoutubePlayerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * This class is a proxy of the OnClickManager
 *
 */
public class OnClickManagerProxy implements EQOnClickManager, Availability {

    /**
     * AIDL - YTB
     */
    public WeakReference<YoutubePlayerView> mYoutubePlayerView;

    /**
     * AIDL - WebView
     */
    public WeakReference<WebView> mWebView;

    /**
     * AIDL Manager
     */
    public OnClickManagerEndpoint mEQOnClickManagerAIDLProxy;

    /**
     * The scenarios currently in memory
     */
    public final LinkedHashMap<Integer, EQOnClickScenarioImp> mScenarios = new LinkedHashMap<>(4);

    /**
     * Handler on main UI Thread
     */
    public Handler mHandlerUI = new Handler();

    /**
     * Constructor
     * @param pEQOnClickManagerAIDLProxy The OnClick manager to proxy in AIDL
     */
    public OnClickManagerProxy(OnClickManagerEndpoint pEQOnClickManagerAIDLProxy) {
        // Field initializers run before this body. mHandlerUI is created without a Looper
        // argument, so it binds to the constructing thread's Looper and posted tasks run on that
        // thread.
        mEQOnClickManagerAIDLProxy = pEQOnClickManagerAIDLProxy;

        //Init
        mWebView = new WeakReference<>(null);
        // Both view references start empty rather than null, so get() can be called at any time
        // and returns null until a view is set.
        mYoutubePlayerView = new WeakReference<>(null);
    }

    /**
     * Return a scenario and register/update internal storage
     * @param pScriptInfo The script information (from AIDL)
     * @return An instance of {@link EQOnClickScenarioImp}, or null if pScriptInfo is null
     */
    private EQOnClickScenarioImp  getOrCreateScenario(ScriptInfo pScriptInfo){
        if(pScriptInfo == null){
            return null;
        }

        // One instance is kept per script id, so a caller already holding a scenario sees later
        // updates to it.
        EQOnClickScenarioImp curScenario = mScenarios.get(pScriptInfo.getScriptId());
        //Scenario not registered yet
        if(curScenario == null){
            curScenario = (new EQOnClickScenarioImp(pScriptInfo, mEQOnClickManagerAIDLProxy));
            mScenarios.put(pScriptInfo.getScriptId(), curScenario);
        } else{
            curScenario.updateScenarioInformation(pScriptInfo);
        }
        return curScenario;
    }

    @Override
    public EQOnClickScenario getScenario(int scenarioId) {
        return getOrCreateScenario(mEQOnClickManagerAIDLProxy.getScenario(scenarioId));
    }

    /**
     * @see EQOnClickManager#getScenariosAvailable()
     */
    @Override
    public List<EQOnClickScenario> getScenariosAvailable() {

        List<ScriptInfo> listOfScenarios = mEQOnClickManagerAIDLProxy.getScenariosAvailable();
        // Clearing first drops scenarios the service no longer reports. Duplicate ids collapse
        // into one entry, updated by the later info and kept in first-seen order.
        mScenarios.clear();
        for(ScriptInfo curScenario : listOfScenarios){
            getOrCreateScenario(curScenario);
        }

        return new ArrayList<EQOnClickScenario>(mScenarios.values());
    }

    @Override
    public boolean delegateMustStop(int pEQOnClickScenarioId, String pEQServiceImp) throws RemoteException {
        //Get the scenario
        EQOnClickScenarioImp curScenario = mScenarios.get(pEQOnClickScenarioId);
        // Only scenarios already loaded by getScenario or getScenariosAvailable are known here.
        if(curScenario == null){
            throw new  RemoteException();
        }
        return curScenario.delegateMustStop(pEQServiceImp);
    }

    /**
     * Delegates a step to the first running scenario, on the UI thread, using the matching view
     * @throws RemoteException if no scenario is running, the service is not supported or its view is missing
     */
    @Override
    public void delegate(final EQService pTargetService, final EQOnClickStepDetail pWaitingTask) throws RemoteException {

        EQOnClickScenarioImp delegatedScenario = null;
        // The first running scenario in insertion order receives the task; any other running
        // scenario is ignored.
        for( int curId : mScenarios.keySet()) {
            if (mScenarios.get(curId) != null && mScenarios.get(curId).isRunning()) {
                delegatedScenario = mScenarios.get(curId);
                break;
            }
        }

        if (delegatedScenario == null) {
            throw new RemoteException();
        }

        // Checked on the calling thread, so a missing view or an unsupported service fails the
        // call synchronously rather than inside the posted task.
        switch(pTargetService){
            case VIDEO_STREAMING:
                if(mYoutubePlayerView.get() == null){
                    throw new RemoteException();
                }
                break;
            case WEB:
                if(mWebView.get() == null){
                    throw new RemoteException();
                }
                break;
            default:
                throw new RemoteException();
        }

        // Final copy needed because the anonymous Runnable can only capture effectively final
        // locals, and delegatedScenario is reassigned above.
        final EQOnClickScenarioImp curScenario = delegatedScenario;

        // The task runs later on the handler's thread, and the view is read again at that time.
        mHandlerUI.post(new Runnable() {
            @Override
            public void run() {
                switch(pTargetService){
                    case VIDEO_STREAMING:
                        // The step detail must be the subtype that matches the service, or the
                        // cast throws ClassCastException on the handler's thread.
                        curScenario.delegateTask(mYoutubePlayerView.get(), (EQOnClickVideoStepDetail)pWaitingTask);
                        break;
                    case WEB:
                        curScenario.delegateTask(mWebView.get(), (EQOnClickWebStepDetail) pWaitingTask);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Releases the Web resources = drop the reference to the web view
     */
    public void releaseWebResources(){
        //Drop the reference
        mWebView = new WeakReference<>(null);
    }

    /**
     * Sets the web view component.
     * @param pWebView The Web View containing web resources to use
     */
    public void setWebViewComponent(WebView pWebView){
        //Create new referenced object
        mWebView = new WeakReference<>(pWebView);
    }
    /**
     * Sets the youtube player view component.
     * @param pYoutubePlayerView The Youtube Player View containing youtube resources to use
     */
    public void setYouTubePlayerView(YoutubePlayerView pYoutubePlayerView) {
        //Create new referenced object
        mYoutubePlayerView = new WeakReference<>(pYoutubePlayerView);
    }

    /**
     * Return the Youtube Player View
     */
    public YoutubePlayerView getYouTubePlayerView() {
        return mYoutubePlayerView.get();
    }

    /**
     * Releases the Video resources = drop the reference to the player view
     */
    public void releaseVideoResources() {
        //Drop the reference
        mYoutubePlayerView = new WeakReference<>(null);
    }

    /**
     * Releases all the resources created by the proxy
     */
    public void releaseResources() {
        // Only the references are dropped; the views themselves are not destroyed or detached
        // here.
        releaseWebResources();
        releaseVideoResources();
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
