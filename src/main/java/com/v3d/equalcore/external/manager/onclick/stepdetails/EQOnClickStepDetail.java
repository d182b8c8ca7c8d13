package com.v3d.equalcore.external.manager.onclick.stepdetails;

import com.v3d.equalcore.external.EQService;

import java.io.Serializable;

/**
 * A description of a part of a script
 */
public interface EQOnClickStepDetail extends Serializable {

    /**
     * Shared key constant visible to every implementing step detail type.
     */
    String KEY_DATA = "DATA";

    /**
     * Return the service started
     */
    EQService getService();
}
