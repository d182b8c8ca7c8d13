/*
 * Receives the results of log handling: the size sent, an error, or a clear.
 */
package com.v3d.equalcore.internal.debug;

import com.v3d.equalcore.internal.exception.EQTechnicalException;

public interface DebugListener {

    void onLogsSent(long logSize);

    void onError(EQTechnicalException e);

    void onLogsCleared();
}
