/*
 * Stands for one script, identified by its script id. Most getters read from the ScriptInfo, while
 * prepare, start, stop, survey, GPS and running-state calls go to the OnClickManagerEndpoint with
 * that id. The two delegateTask overloads run a web or video step here. They send progress to the
 * listener that start stores and send the finished KPI bundle back through delegatedTaskDone.
 * delegateMustStop aborts whichever delegated tasks exist.
 */
package com.v3d.equalcore.external.manager.onclick;

import android.os.Bundle;
import android.webkit.WebView;

import com.v3d.equalcore.onclick.script.ScriptInfo;
import com.v3d.equalcore.youtube.video.YoutubeVideoTest;
import com.v3d.equalcore.external.manager.onclick.enums.EQOnClickSurveyMode;
import com.v3d.equalcore.external.manager.onclick.stepdetails.EQOnClickStepDetail;
import com.v3d.equalcore.external.manager.onclick.stepdetails.EQOnClickVideoStepDetail;
import com.v3d.equalcore.external.manager.onclick.stepdetails.EQOnClickWebStepDetail;
import com.v3d.equalcore.external.manager.onclick.steplisteners.EQOnClickStepListener;
import com.v3d.equalcore.external.manager.survey.EQSurvey;
import com.v3d.equalcore.inpc.client.endpoint.OnClickManagerEndpoint;
import com.v3d.equalcore.inpc.client.youtube.YoutubePlayerView;
import com.v3d.equalcore.internal.configuration.model.scenario.step.VideoStepConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.step.WebStepConfig;
import com.v3d.equalcore.internal.kpi.EQRawDataBase;
import com.v3d.equalcore.internal.kpi.part.EQWebKpiPart;
import com.v3d.equalcore.internal.kpi.part.KpiPart;
import com.v3d.equalcore.internal.kpi.rawdata.EQWebRawData;
import com.v3d.equalcore.internal.scenario.overlay.OverlayEventHandler;
import com.v3d.equalcore.internal.scenario.web.WebStepExecutor;
import com.v3d.equalcore.internal.scenario.web.listener.WebTestListener;

import java.util.List;

/**
 * Implementation of a test script that forwards its actions to the on-click manager
 */
public class EQOnClickScenarioImp implements EQOnClickScenario {

    /**
     * Stays null until start is called; until then, progress from delegated tasks is dropped.
     */
    public EQOnClickStepListener mOnClickStepListener;
    /**
     * Each delegateTask call replaces the stored task without aborting the earlier one;
     * delegateMustStop reaches only the latest.
     */
    public WebStepExecutor mTaskWeb;
    public YoutubeVideoTest mYoutubeTask;
    /**
     * internal definition of the scenario
     */
    public ScriptInfo mScenario;

    /**
     * link to the manager (aidl) for start and stop actions
     */
    public OnClickManagerEndpoint mOnClickManagerAIDLProxy;

    public EQOnClickScenarioImp(ScriptInfo pScenario, OnClickManagerEndpoint pOnClickManagerAIDLProxy) {
        mScenario = pScenario;
        mOnClickManagerAIDLProxy = pOnClickManagerAIDLProxy;
    }

    /**
     * Aborts whichever of the two tasks exist, with the same reason, and returns true in every
     * case.
     */
    public boolean delegateMustStop(String pStopReason){
        if(mYoutubeTask != null)
            mYoutubeTask.abort(pStopReason);

        if(mTaskWeb != null)
            mTaskWeb.abortWithReason(pStopReason);

        return true;
    }

    public void delegateTask(final WebView pWebView, final EQOnClickWebStepDetail pConfig) {

        WebTestListener delegateWebListener = new WebTestListener() {
            @Override
            public void onEndTest(EQWebKpiPart pEQWebKpiPart) {
                // The script id is read when the test ends, so an updateScenarioInformation call
                // in between changes the id reported.
                mOnClickManagerAIDLProxy.delegatedTaskDone(mScenario.getScriptId(), pEQWebKpiPart.generateBundle());
            }

            @Override
            public void onProgressStep(int pCurrentProgress, EQWebRawData pRawData) {
                if(mOnClickStepListener != null) {
                    // Only the step detail, progress and raw data are known here; every other
                    // argument is -1.
                    mOnClickStepListener.onStepProgress(-1, -1, pConfig, pCurrentProgress, -1, pRawData, -1, -1);
                }
            }
        };
        // The cast fails with ClassCastException if the detail is not a WebStepConfig, before any
        // task is stored or started.
        mTaskWeb = new WebStepExecutor(pWebView, (WebStepConfig)pConfig, delegateWebListener);
        mTaskWeb.start();
    }

    public void delegateTask(final YoutubePlayerView pView, final EQOnClickVideoStepDetail pConfig){
        // The cast fails with ClassCastException if the detail is not a VideoStepConfig; the
        // listener then reports completion and progress as the web variant does.
        mYoutubeTask = new YoutubeVideoTest(pView, (VideoStepConfig)pConfig, new OverlayEventHandler.OverlayStepListener() {
            @Override
            public void onFinish(KpiPart pKpiPart) {
                mOnClickManagerAIDLProxy.delegatedTaskDone(mScenario.getScriptId(), pKpiPart.generateBundle());
            }

            @Override
            public void onStepProgress(int pCurrentProgress, int pCurrentBytes, EQRawDataBase pRawData) {
                if(mOnClickStepListener != null) {
                    // The second value the video test reports is its event code (100 start, 200
                    // buffering, 500 loading...), so it goes in the status slot; the rest are -1.
                    mOnClickStepListener.onStepProgress(-1, -1, pConfig, pCurrentProgress, pCurrentBytes, pRawData, -1, -1);
                }
            }
        });
        mYoutubeTask.start();
    }

    public int getGpsAccuracy() {
        // GPS data comes from the manager, keyed by script id, not from ScriptInfo.
        return mOnClickManagerAIDLProxy.getGpsAccuracy(getIdentifier());
    }

    public int getIdentifier() {
        return mScenario.getScriptId();
    }

    public int getIterationNumber() {
        // The script version is returned as the iteration number.
        return mScenario.getScriptVersion();
    }

    public String getLabel() {
        return mScenario.getLabel();
    }


    public int getScenarioTimeOut() {
        // The repeat count is returned as the timeout value.
        return mScenario.getRepeatCount();
    }

    public List<? extends EQOnClickStepDetail> getSteps() {
        return mScenario.getStepList();
    }

    public EQSurvey getSurvey() {
        return mOnClickManagerAIDLProxy.getSurvey(getIdentifier());
    }

    public EQOnClickSurveyMode getSurveyMode() {
        return mOnClickManagerAIDLProxy.getSurveyMode(getIdentifier());
    }

    public int getUiMode() {
        // The script priority is returned as the UI mode.
        return mScenario.getPriority();
    }

    public boolean isGpsEnable() {
        return mOnClickManagerAIDLProxy.isGpsEnabled(getIdentifier());

    }

    public boolean isRunning() {
        return mOnClickManagerAIDLProxy.isRunning(getIdentifier());
    }

    public void prepare() {
        // Forwards with a null bundle.
        prepare(null);
    }

    public void sendSurvey(EQSurvey pSurvey) {
        mOnClickManagerAIDLProxy.sendSurvey(getIdentifier(), pSurvey);
    }

    public void start(EQOnClickStepListener pOnClickStepListener) {
        // The listener is kept before forwarding, so steps run later through delegateTask report
        // to the same listener the manager received.
        mOnClickStepListener = pOnClickStepListener;
        mOnClickManagerAIDLProxy.start(getIdentifier(), mOnClickStepListener);
    }

    public void stop() {
        mOnClickManagerAIDLProxy.stop(getIdentifier());
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return mScenario.toString();
    }

    /**
     * Update the scenario if necessary
     */
    public void updateScenarioInformation(ScriptInfo pScenario) {
        // Every later getter and forwarded call uses the new script's id and fields.
        mScenario = pScenario;
    }

    /**
     * Set scenario to prepare mode
     */
    public void prepare(Bundle pBundle) {
        mOnClickManagerAIDLProxy.prepare(getIdentifier(), pBundle);
    }
}
