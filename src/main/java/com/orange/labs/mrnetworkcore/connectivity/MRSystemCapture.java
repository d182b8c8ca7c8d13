/*
 * Serializable snapshot of network and device state. Gson maps each field to a short JSON key, and
 * telephony, device and Wi-Fi captures are nested inside.
 */
package com.orange.labs.mrnetworkcore.connectivity;

import com.google.gson.annotations.SerializedName;
import com.orange.labs.mrnetworkcore.model.DeviceCapture;
import com.orange.labs.mrnetworkcore.model.TelephonyCapture;
import com.orange.labs.mrnetworkcore.model.WifiCapture;

import java.io.Serializable;

public class MRSystemCapture
  implements Serializable
{
  public static final long serialVersionUID = 1L;

  @SerializedName("nn")
  public String networkName;
  /**
   * Defaults to 3, and networkType defaults to 6, until set. The nested captures start as empty
   * objects, so they are non-null until reassigned.
   */
  @SerializedName("ds")
  public int deviceState = 3;
  @SerializedName("nt")
  public int networkType = 6;
  @SerializedName("snt")
  public int systemNetworkType;
  @SerializedName("tl")
  public TelephonyCapture telephony = new TelephonyCapture();
  @SerializedName("dc")
  public DeviceCapture device = new DeviceCapture();
  @SerializedName("wi")
  public WifiCapture wifi = new WifiCapture();
}
