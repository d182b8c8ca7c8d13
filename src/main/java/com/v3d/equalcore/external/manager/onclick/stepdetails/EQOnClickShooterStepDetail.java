package com.v3d.equalcore.external.manager.onclick.stepdetails;

/** Details of an on-click scenario step. */
public interface EQOnClickShooterStepDetail extends EQOnClickStepDetail {
}
