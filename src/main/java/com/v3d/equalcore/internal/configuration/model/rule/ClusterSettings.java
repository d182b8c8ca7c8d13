package com.v3d.equalcore.internal.configuration.model.rule;

import com.v3d.equalcore.external.ClusterStatus;
import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.internal.configuration.model.rule.report.ReportBatch;

import java.net.URL;
import java.util.List;

/**
 * A flat holder of cluster settings. Because matches always returns false, two ClusterSettings
 * never count as equal, even with identical values.
 */
public class ClusterSettings implements Configuration
{
  public final boolean active;
  public final int siteId;
  public final String name;
  public final URL url;
  public final List<ReportBatch> steps;
  public final long timestamp;
  public final int maxRetries;
  public final int timeout;
  public final boolean wifiOnly;
  public final boolean verbose;
  public final boolean background;
  public final ClusterStatus status;
  public final RoamingMode roamingMode;
  public final int level;
  public final int maxCount;

  /**
   * All values, including the steps list, are stored as given, with no copy and no validation.
   */
  public ClusterSettings(boolean pActive, int pSiteId, String pName, URL pUrl, List<ReportBatch> pSteps, long pTimestamp,
      int pMaxRetries, int pTimeout, boolean pWifiOnly, boolean pVerbose, boolean pBackground, ClusterStatus pStatus,
      RoamingMode pRoamingMode, int pLevel, int pMaxCount)
  {
    active = pActive;
    siteId = pSiteId;
    name = pName;
    url = pUrl;
    steps = pSteps;
    timestamp = pTimestamp;
    maxRetries = pMaxRetries;
    timeout = pTimeout;
    wifiOnly = pWifiOnly;
    verbose = pVerbose;
    background = pBackground;
    status = pStatus;
    roamingMode = pRoamingMode;
    level = pLevel;
    maxCount = pMaxCount;
  }

  /**
   * Whether the rule is active or not
   *
   * @return True if the rule is active
   */
  @Override
  public boolean isEnabled()
  {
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
    return false;
  }

  public int getMaxCount()
  {
    return maxCount;
  }

  public String getName()
  {
    return name;
  }

  public int getLevel()
  {
    return level;
  }

  public int getSiteId()
  {
    return siteId;
  }

  public int getTimeout()
  {
    return timeout;
  }

  public URL getUrl()
  {
    return url;
  }

  public RoamingMode getRoamingMode()
  {
    return roamingMode;
  }

  public int getMaxRetries()
  {
    return maxRetries;
  }

  public List<ReportBatch> getSteps()
  {
    return steps;
  }

  public long getTimestamp()
  {
    return timestamp;
  }

  public boolean isBackground()
  {
    return background;
  }

  public boolean isVerbose()
  {
    return verbose;
  }

  public boolean isWifiOnly()
  {
    return wifiOnly;
  }
}
