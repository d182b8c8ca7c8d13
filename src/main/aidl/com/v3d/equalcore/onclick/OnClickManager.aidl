package com.v3d.equalcore.onclick;

import android.os.Bundle;
import com.v3d.equalcore.external.manager.survey.EQSurvey;
import com.v3d.equalcore.onclick.IScenarioCallback;
import com.v3d.equalcore.onclick.script.ScriptInfo;

/** On-click scenarios (ONCLICK_MANAGER). */
interface OnClickManager {
    void registerCallback(int serviceId, int priority, IScenarioCallback callback);
    int getCount(int serviceId);
    void applyParams(int serviceId, int mode, in Bundle params);
    int getState(int serviceId);
    boolean isEnabled(int type, int priority);
    boolean isOpen(int type);
    boolean isClickable(int type, int priority);
    void setSurvey(int type, in EQSurvey survey);
    EQSurvey getSurvey(int type);
    void setParams(int type, in Bundle params);
    ScriptInfo getScenario(int serviceId);
    ScriptInfo[] getScenarios();
}
