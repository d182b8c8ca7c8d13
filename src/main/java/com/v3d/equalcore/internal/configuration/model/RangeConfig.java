/*
 * Holds three immutable values: a wifi mode flag, a notification size and a notification time.
 */
package com.v3d.equalcore.internal.configuration.model;

public class RangeConfig
{
  public final boolean wifiModeEnabled;

  public final int notificationSize;

  public final int notificationTime;

  public RangeConfig(boolean wifiModeEnabled, int notificationSize, int notificationTime)
  {

    this.wifiModeEnabled = wifiModeEnabled;
    this.notificationSize = notificationSize;
    this.notificationTime = notificationTime;

  }

  public int getNotificationSize()
  {
    return notificationSize;
  }

  public int getNotificationTime()
  {
    return notificationTime;
  }

  public boolean isWifiModeEnabled()
  {
    return wifiModeEnabled;
  }

  /**
   * pConf must not be null.
   */
  public boolean isSameAs(RangeConfig pConf)
  {
    // All three fields are compared by value. pConf is dereferenced directly, so passing null
    // throws NullPointerException.
    return wifiModeEnabled == pConf.isWifiModeEnabled()
        && notificationSize == pConf.notificationSize
        && notificationTime == pConf.notificationTime;
  }

}
