/*
 * Adds no members to EQOnClickStepDetail; only names one kind of step.
 */
package com.v3d.equalcore.external.manager.onclick.stepdetails;

public interface EQLatencyStepDetail extends EQOnClickStepDetail {
}
