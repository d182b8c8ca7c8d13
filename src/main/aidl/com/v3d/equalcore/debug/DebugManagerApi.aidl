package com.v3d.equalcore.debug;

import com.v3d.equalcore.debug.DataSpoolerListener;
import com.v3d.equalcore.debug.LogListener;

/** Debug functions (DEBUG_MANAGER). */
interface DebugManagerApi {
    void registerDataSpoolerListener(DataSpoolerListener listener);
    void registerLogListener(LogListener listener);
    void deactivateProtection();
    long getLogSize();
    void clearLogs();
    boolean isLogEnabled();
    int getLogsLevel();
}
