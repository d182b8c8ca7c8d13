package com.v3d.equalcore.external.manager.onclick.enums;

/** When the on-click survey is shown (configuration code = ordinal). */
public enum EQOnClickSurveyMode {
    UNKNOWN, BEFORE, AFTER
}
