/*
 * Takes a fresh reading of every KPI part the report needs from the ProviderService and assembles
 * a KpiReport. collect fills new GPS, radio, SIM, Wi-Fi and device parts, then tries to fill an IP
 * address part through the connection provider. It feeds each part into KpiReport.Builder, so
 * every call reads current values.
 */
package com.v3d.equalcore.internal.anite.client.report;

import com.v3d.equalcore.internal.exception.EQFunctionalException;
import com.v3d.equalcore.internal.kpi.part.EQDeviceKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQGpsKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQIpAddressKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQSimKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQWiFiKpiPart;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.impl.connection.ConnectionProvider;

public final class ReportDataCollector {

  public final ProviderService provider;

  public ReportDataCollector(ProviderService provider) {
    this.provider = provider;
  }

  public KpiReport collect() {

    EQGpsKpiPart gps = provider.fillKpi(new EQGpsKpiPart());
    EQRadioKpiPart radioKpi = provider.fillKpi(new EQRadioKpiPart());
    EQSimKpiPart sim = provider.fillKpi(new EQSimKpiPart());
    EQWiFiKpiPart wifi = provider.fillKpi(new EQWiFiKpiPart());
    EQDeviceKpiPart device = provider.fillKpi(new EQDeviceKpiPart());
    EQIpAddressKpiPart ipAddress = new EQIpAddressKpiPart();

    // An EQFunctionalException is swallowed, leaving ipAddress as the newly created unfilled part,
    // so the report is still built.
    try {
      ipAddress =
          ((ConnectionProvider) provider.getProviderFor(ipAddress))
              .fillIpAddress(false, ipAddress);
    } catch (EQFunctionalException e) {
      // ignore
    }

    return new KpiReport.Builder()
        .withGps(gps)
        .withRadio(radioKpi)
        .withWifi(wifi)
        .withPrivateIp(ipAddress.getPrivateIpAddress())
        .withSdkVersion(device.getSdkVersion())
        .withImei(device.getDeviceIMEI())
        .withImsi(sim.getImsi())
        .build();
  }
}
