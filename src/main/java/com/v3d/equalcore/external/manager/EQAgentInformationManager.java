package com.v3d.equalcore.external.manager;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Size;

import com.v3d.equalcore.external.manager.agentinformation.EQConfigurationListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Interface to get information about EQAndroid configuration<br/>
 *
 */
public interface EQAgentInformationManager extends EQManagerInterface {

    String ACTION_CONFIGURATION_UPDATED = "com.v3d.equalone.ACTION_CONFIGURATION_UPDATED";
    String ACTION_MONITORING_STATUS_CHANGED = "com.v3d.equalone.ACTION_MONITORING_STATUS_CHANGED";
    String ACTION_BATTERY_PROTECTION_LEVEL_REACHED = "com.v3d.equalone.ACTION_BATTERY_PROTECTION_LEVEL_REACHED";
    String ACTION_BATTERY_PROTECTION_STATUS_CHANGED = "com.v3d.equalone.ACTION_BATTERY_PROTECTION_STATUS_CHANGED";
    String ACTION_NEW_AGENT_AVAILABLE = "com.v3d.equalone.ACTION_NEW_AGENT_AVAILABLE";
    String ACTION_SERVICE_UPDATED = "com.v3d.equalone.ACTION_SERVICE_UPDATED";
    String ACTION_LICENSE_STATUS_CHANGED = "com.v3d.equalone.ACTION_LICENSE_STATUS_CHANGED";

    /**
     * Extras use the com.v3d.eqcore.equalone prefix while actions use com.v3d.equalone. Keep each
     * string exactly as it is, because senders and receivers must use the same literal value.
     */
    String EXTRA_URL = "com.v3d.eqcore.equalone.EXTRA_URL";
    String EXTRA_VERSION = "com.v3d.eqcore.equalone.EXTRA_VERSION";

    /**
     * 0 turns idle mode data collection off. The two values below choose when collection is
     * active.
     */
    int IDLE_MODE_DATA_COLLECT_DISABLE = 0;
    /**
     * Activate idle mode data collect during application cares monitoring but deactivate it for app care data
     */
    int IDLE_MODE_DATA_COLLECT_ACTIVE_ON_APP_MONITORING = 1;
    int IDLE_MODE_DATA_COLLECT_ACTIVE_ON_APP_CARE = 2;

    /**
     * Source retention means only lint checks arguments against these three values. Nothing
     * enforces them at runtime, so other ints can still reach implementations.
     */
    @IntDef({IDLE_MODE_DATA_COLLECT_DISABLE, IDLE_MODE_DATA_COLLECT_ACTIVE_ON_APP_MONITORING, IDLE_MODE_DATA_COLLECT_ACTIVE_ON_APP_CARE})
    @Retention(RetentionPolicy.SOURCE)
    @interface IdleModeDataCollect {}

    /**
     * Boolean to get roaming monitoring status in InstantData
     */
    String MONITORING_ROAMING = "ROAMING";

    /**
     * Boolean to get period monitoring status in InstantData
     */
    String MONITORING_PERIOD = "MONITORING_PERIOD";

    /**
     * Boolean to get data volume monitoring status in InstantData. null means not initialized yet
     */
    String MONITORING_REPORT_DATA = "REPORT_DATA";

    /**
     * This method permit to get the agent version of DQA from running service.
     * It could be release / Candidate / Save or any other version
     * @return version name
     */
    String getAgentVersion();

    /**
     * This method permit to get the configuration id last download.
     * @return config id download
     */
    int getConfigurationId();

    /**
     * This method returns the value of dqaId
     * @return dqaId value that may be null
     */
    String getDqaId();

    /**
     * This method helps to force start configuration download.
     * @param configurationListener the configuration listener to be notified.
     */
    void updateConfiguration(@Size(value=1) @NonNull EQConfigurationListener configurationListener);

    /**
     * Allows to know if the license is in "ACTIVE" state
     * @return true if license  is active, false otherwise
     */
    boolean isLicenseActive();
}
