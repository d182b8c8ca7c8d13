package com.v3d.equalcore.agent.information;

import android.os.Bundle;
import com.v3d.equalcore.aidl.remote.agentinformation.ConfigurationListener;
import com.v3d.equalcore.aidl.remote.agentinformation.CouponListener;

/** Agent information (AGENT_INFORMATION_MANAGER). */
interface AgentInformationManager {
    Bundle getBundleForType(int serviceName, in int[] fieldsNeeded);
    boolean activateBatteryProtection();
    int getAbsoluteMaxSizeDefinedForSpooler();
    String getAgentVersion();
    int[] getAllFieldsNotAnonymised();
    int getBatteryProtectionDisableDelay();
    int getBatteryProtectionLevel();
    String getClusterId();
    int getClusterStatus();
    int getConfigurationId();
    long getConfigurationTimestamp();
    String getDownloadUrlAgent();
    String getDqaId();
    String getFolder();
    Bundle getInfoBundle(in int[] filtersList);
    int getMaxDurationDefinedForSpooler();
    int getRelativeMaxSizeDefinedForSpooler();
    String getSMSCGatewayNumber();
    List<Bundle> getScenarioChainedTests();
    String getServerURL();
    boolean hasAllFields(in int[] fields);
    boolean isBatteryProtectionActive();
    boolean isBatteryProtectionEnabled();
    boolean isFeatureEnabled(int serviceMode, int service);
    boolean isIdleDataCollect();
    boolean isLicenseActive();
    boolean isLinkEnabled(int service, int serviceMode);
    boolean isLocationEnabledFromGlobalConfiguration();
    boolean isReportDataEnabledInRoaming();
    boolean isRoamingProtectionActive();
    boolean isRoamingProtectionEnabled();
    boolean isSchedulingProtectionActive();
    void registerCallback(String name, CouponListener callback);
    void registerListener(ConfigurationListener listener);
    void setBatteryProtectionDisableDelay(int delay);
    void setClusterId(String id);
}
