package com.v3d.equalcore.internal.anite.client.report;

/**
 * Renders a report as 31 columns, each ending with ';', the last one included. The reader depends
 * on position, so column order and the placeholder columns must not change.
 */
public final class ReportFormatter {

  public String format(KpiReport report) {

    StringBuilder result = new StringBuilder();
    result.append(orEmpty(report.getSdkVersion())).append(";"); // sdk version

    result.append(orEmpty(report.getNetworkStatus())).append(";"); // network status
    result.append(orEmpty(report.getDataState())).append(";"); // data status

    result.append(orEmpty(report.getMcc())).append(";"); // mcc
    result.append(orEmpty(report.getMnc())).append(";"); // mnc
    result.append(orEmpty(report.getCid())).append(";"); // cid
    result.append(orEmpty(report.getLac())).append(";"); // lac
    result.append(orEmpty(report.getRadioBearer())).append(";"); // radio bearer
    result.append(orEmpty(report.getScramblingCode())).append(";"); // psc/pci

    result.append(orEmpty(report.getRssiDbm())).append(";"); // rssi dbm
    // Placeholder columns hold the positions of the fields that follow; removing one shifts every
    // later value.
    result.append(";"); // empty column
    result.append(orEmpty(report.getCqi())).append(";"); // cqi
    result.append(orEmpty(report.getServedSignal())).append(";"); // served signal
    result.append(";"); // empty column
    result.append(orEmpty(report.getServedQuality())).append(";"); // served quality
    result.append(";"); // empty column
    result.append(orEmpty(report.getSnr())).append(";"); // snr
    result.append(";"); // empty column

    // Values are written as-is, so a ';' inside a value, such as an SSID, adds a column.
    result.append(orEmpty(report.getPrivateIp())).append(";"); // private ip
    result.append(orEmpty(report.getImsi())).append(";"); // imsi

    result.append(orEmpty(report.getWifiType())).append(";"); // wifi type
    result.append(orEmpty(report.getSsid())).append(";"); // wifi ssid
    result.append(orEmpty(report.getBssid())).append(";"); // wifi bssid
    result.append(orEmpty(report.getWifiChannel())).append(";"); // wifi channel
    result.append(orEmpty(report.getWifiSpeed())).append(";"); // wifi speed
    result.append(orEmpty(report.getWifiRssi())).append(";"); // wifi rssi

    result.append(orEmpty(report.getImei())).append(";"); // imei

    result.append(orEmpty(report.getLatitude())).append(";"); // latitude
    result.append(orEmpty(report.getLongitude())).append(";"); // longitude
    result.append(orEmpty(report.getAccuracy())).append(";"); // accuracy

    result.append(orEmpty(report.getTime())).append(";"); // gps time

    return result.toString();
  }

  /**
   * Null becomes an empty column. Any other value uses its toString, so floats print in Java's
   * default form, e.g. -95.5 or 1.0E-4.
   */
  private String orEmpty(Object object) {
    return object != null ? String.valueOf(object) : "";
  }
}
