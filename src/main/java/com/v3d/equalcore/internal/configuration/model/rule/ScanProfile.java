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
   * Scheduling interval in seconds
   */
  public final int interval;
  /**
   * Identifier of the ticket survey
   */
  public final int surveyId;
  /**
   * Operator name
   */
  public final String operatorName;
  public final RoamingMode roamingMode;
  public final String surveyStatus;
  public final GpsConfig gpsConfig;
  public final boolean twoWays;
  public final boolean showStatus;
  public final boolean wifiModeEnabled;

  /**
   * Inactive, zero interval and survey id, null survey status, operator name "undefined", roaming
   * OFF. Because the survey status is null, a default profile never matches anything, itself
   * included.
   */
  public ScanProfile()
  {
    this(false, 0, 0, null, false, false, "undefined", new GpsConfig(), false, RoamingMode.OFF);
  }

  /**
   * Mind the parameter order: the survey status comes fourth and the operator name seventh.
   */
  public ScanProfile(boolean pActive, int pInterval, int pSurveyId, String pSurveyStatus, boolean pShowStatus, boolean pTwoWays, String pOperatorName, GpsConfig pGpsConfig, boolean pWifiModeEnabled, RoamingMode pRoamingMode)
  {
    active = pActive;
    interval = pInterval;
    surveyId = pSurveyId;
    surveyStatus = pSurveyStatus;
    showStatus = pShowStatus;
    twoWays = pTwoWays;
    operatorName = pOperatorName;
    gpsConfig = pGpsConfig;
    wifiModeEnabled = pWifiModeEnabled;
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
        && twoWays == profile.isTwoWays()
        && showStatus == profile.isShowStatus()
        && wifiModeEnabled == profile.isWifiModeEnabled()
        && roamingMode == profile.getRoamingMode()
        && interval == profile.interval
        && operatorName.equals(profile.operatorName)
        && surveyId == profile.surveyId
        && gpsConfig.isSameAs(profile.getGpsConfig())
        && surveyStatus != null
        && surveyStatus.equals(profile.surveyStatus);
  }

  public GpsConfig getGpsConfig()
  {
    return gpsConfig;
  }

  public int getInterval()
  {
    return interval;
  }

  public String getOperatorName()
  {
    return operatorName;
  }

  public RoamingMode getRoamingMode()
  {
    return roamingMode;
  }

  public int getSurveyId()
  {
    return surveyId;
  }

  public String getSurveyStatus()
  {
    return surveyStatus;
  }

  public boolean isWifiModeEnabled()
  {
    return wifiModeEnabled;
  }

  public boolean isTwoWays()
  {
    return twoWays;
  }

  public boolean isShowStatus()
  {
    return showStatus;
  }
}
