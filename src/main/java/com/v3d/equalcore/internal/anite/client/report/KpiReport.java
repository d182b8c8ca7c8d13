/*
 * Gathers one snapshot of device, radio, Wi-Fi and GPS values into an immutable KpiReport. Builder
 * holds mutable public fields that withGps, withRadio, withWifi and the scalar with-methods fill
 * from KPI parts. build then passes all of them positionally to the constructor. Every value is a
 * boxed type, so any field that is not filled stays null, and the getters return the stored values
 * unchanged.
 */
package com.v3d.equalcore.internal.anite.client.report;

import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.internal.kpi.part.EQGpsKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQWiFiKpiPart;
import com.v3d.equalcore.internal.utils.NetworkEnumMapper;

/**
 * All 27 values are public final and are also exposed through getters. None is checked, so null is
 * a normal value for every field.
 */
public final class KpiReport {

  public final String sdkVersion;

  public final Integer networkStatus;
  public final Integer dataState;
  public final Integer mcc;
  public final Integer mnc;
  public final Integer cid;
  public final Integer lac;
  public final Integer radioBearer;
  public final Integer scramblingCode;
  public final Integer rssiDbm;
  public final Integer cqi;
  public final Float servedSignal;
  public final Float servedQuality;
  public final Float snr;

  public final String privateIp;
  public final String imsi;

  public final Integer wifiType;
  public final String ssid;
  public final String bssid;
  public final Integer wifiChannel;
  public final Integer wifiSpeed;
  public final Integer wifiRssi;
  public final String imei;

  public final Double latitude;
  public final Double longitude;
  public final Double accuracy;
  public final Long time;

  /**
   * Arguments follow declaration order and many share a boxed type, so a swapped pair such as mcc
   * and mnc still compiles. build calls this constructor and must keep the same order.
   */
  public KpiReport(
      String sdkVersion,
      Integer networkStatus,
      Integer dataState,
      Integer mcc,
      Integer mnc,
      Integer cid,
      Integer lac,
      Integer radioBearer,
      Integer scramblingCode,
      Integer rssiDbm,
      Integer cqi,
      Float servedSignal,
      Float servedQuality,
      Float snr,
      String privateIp,
      String imsi,
      Integer wifiType,
      String ssid,
      String bssid,
      Integer wifiChannel,
      Integer wifiSpeed,
      Integer wifiRssi,
      String imei,
      Double latitude,
      Double longitude,
      Double accuracy,
      Long time) {
    this.sdkVersion = sdkVersion;
    this.networkStatus = networkStatus;
    this.dataState = dataState;
    this.mcc = mcc;
    this.mnc = mnc;
    this.cid = cid;
    this.lac = lac;
    this.radioBearer = radioBearer;
    this.scramblingCode = scramblingCode;
    this.rssiDbm = rssiDbm;
    this.cqi = cqi;
    this.servedSignal = servedSignal;
    this.servedQuality = servedQuality;
    this.snr = snr;
    this.privateIp = privateIp;
    this.imsi = imsi;
    this.wifiType = wifiType;
    this.ssid = ssid;
    this.bssid = bssid;
    this.wifiChannel = wifiChannel;
    this.wifiSpeed = wifiSpeed;
    this.wifiRssi = wifiRssi;
    this.imei = imei;
    this.latitude = latitude;
    this.longitude = longitude;
    this.accuracy = accuracy;
    this.time = time;
  }

  public Integer getWifiType() {
    return wifiType;
  }

  public String getPrivateIp() {
    return privateIp;
  }

  public String getSdkVersion() {
    return sdkVersion;
  }

  public Double getAccuracy() {
    return accuracy;
  }

  public Double getLatitude() {
    return latitude;
  }

  public Double getLongitude() {
    return longitude;
  }

  public Long getTime() {
    return time;
  }

  public String getImei() {
    return imei;
  }

  public Integer getRadioBearer() {
    return radioBearer;
  }

  public Integer getCid() {
    return cid;
  }

  public Integer getCqi() {
    return cqi;
  }

  public Integer getDataState() {
    return dataState;
  }

  public Integer getLac() {
    return lac;
  }

  public Integer getMcc() {
    return mcc;
  }

  public Integer getMnc() {
    return mnc;
  }

  public Integer getNetworkStatus() {
    return networkStatus;
  }

  public Integer getScramblingCode() {
    return scramblingCode;
  }

  public Integer getRssiDbm() {
    return rssiDbm;
  }

  public Float getServedSignal() {
    return servedSignal;
  }

  public Float getServedQuality() {
    return servedQuality;
  }

  public Float getSnr() {
    return snr;
  }

  public String getImsi() {
    return imsi;
  }

  public String getBssid() {
    return bssid;
  }

  public Integer getWifiChannel() {
    return wifiChannel;
  }

  public Integer getWifiRssi() {
    return wifiRssi;
  }

  public Integer getWifiSpeed() {
    return wifiSpeed;
  }

  public String getSsid() {
    return ssid;
  }

  /**
   * Fields start null, and each with-method writes only its own group, so calls can come in any
   * order and a repeated call replaces the values it sets. Each build call makes a new report.
   */
  public static final class Builder {

    public String sdkVersion;

    public Integer networkStatus;
    public Integer dataState;
    public Integer mcc;
    public Integer mnc;
    public Integer cid;
    public Integer lac;
    public Integer radioBearer;
    public Integer scramblingCode;
    public Integer rssiDbm;
    public Integer cqi;
    public Float servedSignal;
    public Float servedQuality;
    public Float snr;

    public String privateIp;
    public String imsi;

    public Integer wifiType;
    public String ssid;
    public String bssid;
    public Integer wifiChannel;
    public Integer wifiSpeed;
    public Integer wifiRssi;
    public String imei;

    public Double latitude;
    public Double longitude;
    public Double accuracy;
    public Long time;

    public Builder() {}

    /**
     * gps must be non-null because its getters are called directly; position, accuracy and time
     * all come from the same part.
     */
    public Builder withGps(EQGpsKpiPart gps) {
      latitude = gps.getProtoLatitude();
      longitude = gps.getProtoLongitude();
      accuracy = gps.getProtoAccuracy();
      time = gps.getProtoTime();
      return this;
    }

    public Builder withSdkVersion(String sdk) {
      sdkVersion = sdk;
      return this;
    }

    public Builder withImei(String imei) {
      this.imei = imei;
      return this;
    }

    public Builder withImsi(String imsi) {
      this.imsi = imsi;
      return this;
    }

    /**
     * Network status, data state and radio bearer are mapped to integer codes through
     * NetworkEnumMapper, while cell identifiers and signal values are copied from the proto
     * getters. getTechnology() and getRadioKpiPartExtended() must return non-null objects, or this
     * method throws NullPointerException.
     */
    public Builder withRadio(EQRadioKpiPart radioKpi) {
      networkStatus = NetworkEnumMapper.networkStatusToCode(radioKpi.getNetworkStatus());
      dataState = NetworkEnumMapper.dataStatusToCode(radioKpi.getDataState());
      mcc = radioKpi.getProtoMcc();
      mnc = radioKpi.getProtoMnc();
      cid = radioKpi.getProtoCid();
      lac = radioKpi.getProtoLac();
      radioBearer = NetworkEnumMapper.NetworkTypeMapper.radioBearerToCode(radioKpi.getRadioBearer());
      // scramblingCode takes the PSC on a 3G cell and the PCI on a 4G cell. For any other
      // generation it keeps its earlier value, which is null on a fresh builder.
      if (radioKpi.getTechnology().getGeneration() == EQNetworkGeneration.NORM_3G) {
        scramblingCode = radioKpi.getPsc();
      } else if (radioKpi.getTechnology().getGeneration() == EQNetworkGeneration.NORM_4G) {
        scramblingCode = radioKpi.getPci();
      }
      rssiDbm = radioKpi.getProtoRssiDbm();
      // All four extended values come from the extended radio part, which is fetched again for
      // each line.
      cqi = radioKpi.getRadioKpiPartExtended().getProtoCqi();
      servedSignal = radioKpi.getRadioKpiPartExtended().getProtoServedSignal();
      servedQuality = radioKpi.getRadioKpiPartExtended().getProtoServedQuality();
      snr = radioKpi.getRadioKpiPartExtended().getProtoSnr();
      return this;
    }

    /**
     * Copies the Wi-Fi part's type, SSID, BSSID, speed and RSSI; wifi must be non-null.
     */
    public Builder withWifi(EQWiFiKpiPart wifi) {
      wifiType = wifi.getProtoType();
      ssid = wifi.getProtoSsid();
      bssid = wifi.getProtoBssid();
      // The channel is set to null whatever the Wi-Fi part holds, so built reports carry no wifi
      // channel.
      wifiChannel = null;
      wifiSpeed = wifi.getProtoSpeed();
      wifiRssi = wifi.getProtoRssi();
      return this;
    }

    public Builder withPrivateIp(String privateIp) {
      this.privateIp = privateIp;
      return this;
    }

    /**
     * Creates a new report from the current field values; the builder stays usable afterward.
     */
    public KpiReport build() {
      return new KpiReport(
          sdkVersion,
          networkStatus,
          dataState,
          mcc,
          mnc,
          cid,
          lac,
          radioBearer,
          scramblingCode,
          rssiDbm,
          cqi,
          servedSignal,
          servedQuality,
          snr,
          privateIp,
          imsi,
          wifiType,
          ssid,
          bssid,
          wifiChannel,
          wifiSpeed,
          wifiRssi,
          imei,
          latitude,
          longitude,
          accuracy,
          time);
    }
  }
}
