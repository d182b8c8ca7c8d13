package com.v3d.equalcore.onclick;

import android.os.Bundle;

/** Progress and results of an on-click scenario. */
interface IScenarioCallback {
    void reportNamedResult(in Bundle kpi, int scriptId, String name, in Bundle params);
    void reportBundles(in Bundle step, in Bundle kpi);
    void reportDualResult(int iteration, int stepIndex, in Bundle step, int progress, int progressStep, in Bundle kpi, int dataRate, int dataStatus);
    void reportResult(int iteration, int stepIndex, in Bundle step, in Bundle kpi);
    void notifyProgress(int iteration, int stepIndex, in Bundle step);
    void notifyEvent(int event, in Bundle step);
    void onReady();
    void onPause();
    void onStop();
    void onFinish();
    void onCancel(int iteration);
    void onError(int iteration);
    boolean checkKey(int serviceIndex, String key);
}
