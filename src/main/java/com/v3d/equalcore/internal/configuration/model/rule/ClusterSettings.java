/*
 * Holds one cluster's settings: active flag, interval, name, URL, report transitions, two
 * versions, campaign and group ids, log level, transport flags, status and roaming mode. As a
 * Configuration, isEnabled reports the active flag and matches never reports two settings as
 * equal.
 */
package com.v3d.equalcore.internal.configuration.model.rule;

import com.v3d.equalcore.external.ClusterStatus;
import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.internal.configuration.model.rule.report.ReportBatch;

import java.net.URL;
import java.util.List;

public class ClusterSettings implements Configuration
{
  public final boolean active;
  public final int interval;
  public final String name;
  public final URL url;
  public final List<ReportBatch> transitions;
  /**
   * version is a long and configurationVersion an int. Each is set from its own constructor
   * argument, and neither is derived from the other.
   */
  public final long version;
  public final int campaignId;
  public final int logLevel;
  public final boolean wifiOnly;
  public final boolean forceHttp;
  public final boolean wifiModeEnabled;
  public final ClusterStatus status;
  public final RoamingMode roamingMode;
  public final int groupId;
  public final int configurationVersion;

  /**
   * All values, including the transitions list, are stored as given, with no copy and no validation.
   */
  public ClusterSettings(boolean pActive, int pInterval, String pName, URL pUrl, List<ReportBatch> pTransitions, long pVersion,
      int pCampaignId, int pLogLevel, boolean pWifiOnly, boolean pForceHttp, boolean pWifiModeEnabled, ClusterStatus pStatus,
      RoamingMode pRoamingMode, int pGroupId, int pConfigurationVersion)
  {
    active = pActive;
    interval = pInterval;
    name = pName;
    url = pUrl;
    transitions = pTransitions;
    version = pVersion;
    campaignId = pCampaignId;
    logLevel = pLogLevel;
    wifiOnly = pWifiOnly;
    forceHttp = pForceHttp;
    wifiModeEnabled = pWifiModeEnabled;
    status = pStatus;
    roamingMode = pRoamingMode;
    groupId = pGroupId;
    configurationVersion = pConfigurationVersion;
  }

  /**
   * Whether the rule is active or not
   *
   * @return True if the rule is active
   */
  @Override
  public boolean isEnabled()
  {
    // Only the active flag decides whether the rule counts as enabled; status and the other flags
    // play no part.
    return active;
  }

  public ClusterStatus getStatus()
  {
    return status;
  }

  /**
   * Check whether two configurations are equal or not. Always returns false.
   *
   * @param pConfig Configuration entry to be compared with
   * @return false
   */
  @Override
  public boolean matches(Configuration pConfig)
  {
    // Since this never returns true, any caller comparing cluster settings through matches sees
    // them as different, even when both sides are the same instance.
    return false;
  }

  public int getConfigurationVersion()
  {
    return configurationVersion;
  }

  public String getName()
  {
    return name;
  }

  public int getGroupId()
  {
    return groupId;
  }

  public int getInterval()
  {
    return interval;
  }

  public int getLogLevel()
  {
    return logLevel;
  }

  public URL getUrl()
  {
    return url;
  }

  public RoamingMode getRoamingMode()
  {
    return roamingMode;
  }

  public int getCampaignId()
  {
    return campaignId;
  }

  /**
   * The same list object is handed out, so a caller that modifies it changes this object's
   * transitions even though the field is final.
   */
  public List<ReportBatch> getTransitions()
  {
    return transitions;
  }

  public long getVersion()
  {
    return version;
  }

  public boolean isWifiModeEnabled()
  {
    return wifiModeEnabled;
  }

  public boolean isForceHttp()
  {
    return forceHttp;
  }

  public boolean isWifiOnly()
  {
    return wifiOnly;
  }
}
