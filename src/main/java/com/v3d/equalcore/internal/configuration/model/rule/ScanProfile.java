package com.v3d.equalcore.internal.configuration.model.rule;

import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.internal.configuration.model.GpsConfig;

public class ScanProfile implements Configuration
{

  /**
   * Whether the rule is enabled or not
   */
  public final boolean active;
  /**
   * Max number of scan attempts
   */
  public final int maxAttempts;
  /**
   * Scan timeout
   */
  public final int timeout;
  /**
   * Scan profile label
   */
  public final String label;
  public final RoamingMode roamingMode;
  public final String tag;
  public final GpsConfig gpsConfig;
  public final boolean verbose;
  public final boolean wifiOnly;
  public final boolean background;

  /**
   * Inactive, zero attempts and timeout, null tag, label "undefined", roaming OFF. Because the tag
   * is null, a default profile never matches anything, itself included.
   */
  public ScanProfile()
  {
    this(false, 0, 0, null, false, false, "undefined", new GpsConfig(), false, RoamingMode.OFF);
  }

  /**
   * Mind the parameter order: the tag comes fourth and the label seventh.
   */
  public ScanProfile(boolean pActive, int pMaxAttempts, int pTimeout, String pTag, boolean pWifiOnly, boolean pVerbose, String pLabel, GpsConfig pGpsConfig, boolean pBackground, RoamingMode pRoamingMode)
  {
    active = pActive;
    maxAttempts = pMaxAttempts;
    timeout = pTimeout;
    tag = pTag;
    wifiOnly = pWifiOnly;
    verbose = pVerbose;
    label = pLabel;
    gpsConfig = pGpsConfig;
    background = pBackground;
    roamingMode = pRoamingMode;
  }

  /**
   * Whether the rule is enabled or not
   *
   * @return True if enabled
   */
  @Override
  public boolean isEnabled()
  {
    return active;
  }

  /**
   * Check whether two configurations are equal or not
   *
   * @param pConfig Configuration entry to be compared with
   * @return true if and only if they are equal, false otherwise
   */
  @Override
  public boolean matches(Configuration pConfig)
  {
    if (!(pConfig instanceof ScanProfile))
    {
      return false;
    }
    ScanProfile profile = (ScanProfile) pConfig;
    return active == profile.isEnabled()
        && verbose == profile.isVerbose()
        && wifiOnly == profile.isWifiOnly()
        && background == profile.isBackground()
        && roamingMode == profile.getRoamingMode()
        && maxAttempts == profile.maxAttempts
        && label.equals(profile.label)
        && timeout == profile.timeout
        && gpsConfig.isSameAs(profile.getGpsConfig())
        && tag != null
        && tag.equals(profile.tag);
  }

  public GpsConfig getGpsConfig()
  {
    return gpsConfig;
  }

  public int getMaxAttempts()
  {
    return maxAttempts;
  }

  public String getLabel()
  {
    return label;
  }

  public RoamingMode getRoamingMode()
  {
    return roamingMode;
  }

  public int getTimeout()
  {
    return timeout;
  }

  public String getTag()
  {
    return tag;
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
