package com.v3d.equalcore.external.manager.onclick.stepdetails;

/** Details of an on-click scenario step. */
public interface EQOnClickVideoStepDetail extends EQOnClickStepDetail {
    /** Video providers; the configuration gives the ordinal. */
    enum EQVideoProvider {
        YOUTUBE
    }
}
