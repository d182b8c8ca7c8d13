package com.v3d.equalcore.external.manager.onclick.stepdetails;

/**
 * This interface represent info on a test
 */
public interface EQOnClickInfoStep {
}
