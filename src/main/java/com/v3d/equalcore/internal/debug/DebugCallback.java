package com.v3d.equalcore.internal.debug;

import com.v3d.equalcore.internal.exception.EQFunctionalException;
import com.v3d.equalcore.internal.exception.EQTechnicalException;

/**
 * Callback for the log retrieval.
 *
 */
public interface DebugCallback {

    /**
     * Called when logs have been successfully sent.
     */
    void onSuccess();

    /**
     * Called when error occurs.
     * @param error Error exception.
     */
    void onTechnicalError(EQTechnicalException error);
    /**
     * Called on a functional failure, as distinct from onTechnicalError.
     */
    void onFunctionalError(EQFunctionalException error);

}
