package com.v3d.equalcore.internal.spooler;

import com.v3d.equalcore.internal.exception.EQFunctionalException;
import com.v3d.equalcore.internal.exception.EQTechnicalException;

/**
 * Send kpis result listener
 */
public interface SendResultListener {

    /**
     * Called in case of success
     */
    void onSuccess();

    /**
     * Called in case of technical error
     * @param exception exception
     */
    void onTechnicalError(EQTechnicalException exception);

    /**
     * Called in case of functional error
     * @param exception exception
     */
    void onFunctionalError(EQFunctionalException exception);

    /**
     * Called when there is no data to send
     */
    void onNoDataToSend();
}
