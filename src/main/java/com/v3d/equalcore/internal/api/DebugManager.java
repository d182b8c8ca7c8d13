/*
 * Declares debug logging controls: log listeners and a callback, enabled state and level,
 * clearing, a size query that can throw EQTechnicalException, and deactivateProtection.
 */
package com.v3d.equalcore.internal.api;

import com.v3d.equalcore.internal.debug.DebugCallback;
import com.v3d.equalcore.internal.exception.EQTechnicalException;
import com.v3d.equalcore.internal.spooler.SendResultListener;

public interface DebugManager extends Component{
    void addLogListener(SendResultListener listener);

    boolean isLogEnabled();

    int getLogsLevel();

    void setLogListener(DebugCallback callback);

    void clearLogs();

    long getLogSize() throws EQTechnicalException;
    void deactivateProtection();
}
