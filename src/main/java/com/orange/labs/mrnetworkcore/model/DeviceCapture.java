/*
 * Serializable record of device and SIM identifiers and of OS and hardware versions, each mapped
 * by Gson to a two-letter JSON key. All fields start null.
 */
package com.orange.labs.mrnetworkcore.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeviceCapture
  implements Serializable
{
  public static final long serialVersionUID = 1L;

  @SerializedName("di")
  public String mDeviceId;
  @SerializedName("dn")
  public String mDeviceNumber;
  @SerializedName("ss")
  public String mSimSerialNumber;
  @SerializedName("si")
  public String mSubscriberId;
  @SerializedName("ov")
  public String mOsVersion;
  @SerializedName("ta")
  public String mTac;
  @SerializedName("hv")
  public String mHardwareVersion;
}
