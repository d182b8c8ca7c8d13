package com.v3d.equalcore.external.manager;

import com.v3d.equalcore.external.manager.debug.EQLogListener;

import com.v3d.equalcore.external.manager.debug.EQDataSpoolerListener;

/**
 * Interface to interface with EQAndroid debug protocole<br/>
 *
 */
public interface EQDebugManager extends EQManagerInterface {

    /**
     * Uses the same com.v3d.equalone prefix as the other actions. Receivers must match this exact
     * string.
     */
    String ACTION_SDK_STOP_UNEXPECTEDLY = "com.v3d.equalone.ACTION_SDK_STOP_UNEXPECTEDLY";

    /**
     * Return if log is enabled
     */
    boolean isLogEnabled();

    /**
     * Return log level
     */
    int getLogsLevel();

    /**
     * Send data spoolers to the given listener
     */
    void sendDataSpooler(EQDataSpoolerListener pEQDataSpoolerListener);

    void clearLogs();

    void deactivateProtection();

    long getLogSize();

    void sendLogs(EQLogListener askCallback);
}
