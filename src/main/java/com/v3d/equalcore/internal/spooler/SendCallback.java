package com.v3d.equalcore.internal.spooler;

import com.v3d.equalcore.internal.exception.EQTechnicalException;

/**
 * Request callback
 */
public interface SendCallback {

    /**
     * Called on success
     * @param pCount size of the sent data, in bytes
     */
    void onKpisSent(long pCount);

    /**
     * Called on error
     * @param pException exception
     */
    void onFailure(EQTechnicalException pException);
}
