/*
 * Serializable Wi-Fi connection record holding SSID, BSSID, IP address and state text under short
 * Gson keys.
 */
package com.orange.labs.mrnetworkcore.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WifiCapture
  implements Serializable
{
  public static final long serialVersionUID = 1L;
  /**
   * Being static, this array is left out by Gson, so only the instance fields below are
   * serialized.
   */
  public static final transient String[] WIFI_STATE_NAMES = {
    "DISABLING", "DISABLED", "ENABLING", "ENABLED", "UNKNOWN"
  };

  @SerializedName("ss")
  public String mSsid;
  @SerializedName("bs")
  public String mBssid;
  @SerializedName("ip")
  public String mIpAdress;
  @SerializedName("it")
  public String mState;
}
