package com.v3d.equalcore.internal.license;

import com.v3d.equalcore.internal.exception.EQFunctionalException;
import com.v3d.equalcore.internal.exception.EQTechnicalException;

/**
 * Result of a DQA id request (EULA acceptance).
 */
public interface DqaCallback {

    void onDqaIdAccepted();

    void onTechnicalError(EQTechnicalException e);

    void onFunctionalError(EQFunctionalException e);
}
