/*
 * Turns a raw gateway snapshot into a GatewayKpiPart of scalar KPIs. createKpiPart copies identity
 * and line fields, then the receive and transmit traffic figures and load and error counters, then
 * counts connected devices by chaining the filter methods. The agent's own Wi-Fi link is found by
 * IP address, and the number of failed API calls is recorded. Thresholds are set once in the
 * constructor and read only through getters that fall back to defaults. Each filter builds a new
 * list and leaves its input unchanged, so the filters can be chained freely.
 */
package com.v3d.equalcore.internal.provider.impl.gateway;

import com.v3d.android.library.gateway.model.abstracts.GatewayAPI;
import com.v3d.android.library.gateway.model.raw.RawGateway;
import com.v3d.android.library.gateway.model.raw.RawGatewayDataStatus;
import com.v3d.android.library.gateway.model.raw.RawGatewayDevice;
import com.v3d.android.library.gateway.model.raw.RawGatewayInformation;
import com.v3d.android.library.gateway.model.raw.RawGatewayStatus;
import com.v3d.android.library.gateway.model.raw.RawWirelessInformation;
import com.v3d.equalcore.external.manager.result.enums.LineType;
import com.v3d.equalcore.internal.kpi.part.GatewayKpiPart;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GatewayKpiMapper {

  /**
   * The four thresholds may be null; the matching getter then supplies the default, so code should
   * read them through the getters rather than directly.
   */
  public final Long rssi24GHzThreshold;
  public final Long rssi5GHzThreshold;
  public final Long rate24GHzThreshold;
  public final Long rate5GHzThreshold;

  // Default thresholds: RSSI -70 on both bands, PHY rate 30 on 2.4 GHz and 40 on 5 GHz
  public GatewayKpiMapper() {
    this(-70L, -70L, 30L, 40L);
  }

  /**
   * Any argument may be null, which selects that threshold's default; passing null, -60L, null,
   * null keeps 2.4 GHz RSSI at -70 and changes only 5 GHz RSSI.
   */
  public GatewayKpiMapper(Long rssi24GHzThreshold, Long rssi5GHzThreshold, Long rate24GHzThreshold, Long rate5GHzThreshold) {
    this.rssi24GHzThreshold = rssi24GHzThreshold;
    this.rssi5GHzThreshold = rssi5GHzThreshold;
    this.rate24GHzThreshold = rate24GHzThreshold;
    this.rate5GHzThreshold = rate5GHzThreshold;
  }

  /**
   * Returns a part that is never null; with a null rawGateway it comes back empty, and fields
   * whose source object is null are left unset rather than zeroed.
   */
  public GatewayKpiPart createKpiPart(RawGateway rawGateway, String agentIp) {
    GatewayKpiPart gatewayKpiPart = new GatewayKpiPart();

    if (rawGateway != null) {
      RawGatewayInformation rawGatewayInformation = rawGateway.getInformation();
      gatewayKpiPart.setCPEModel(rawGatewayInformation.getModel());
      gatewayKpiPart.setCPEFirmwareVersion(rawGatewayInformation.getFirmwareVersion());
      gatewayKpiPart.setAgentUptime(rawGatewayInformation.getUptime());
      gatewayKpiPart.setSerialNumber(rawGatewayInformation.getSerialNumber());
      gatewayKpiPart.setRebootNumber(rawGatewayInformation.getRebootNumber());

      RawGatewayInformation.RawLineType rawLineType = rawGatewayInformation.getLineType();
      // An absent line type leaves the KPI line type unset, while an unrecognised one becomes
      // UNKNOWN in toLineType.
      if (rawLineType != null) {
        gatewayKpiPart.setLineType(toLineType(rawLineType));
      }

      gatewayKpiPart.setPrimaryDnsServer(rawGatewayInformation.getPrimaryDnsServer());
      gatewayKpiPart.setSecondaryDnsServer(rawGatewayInformation.getSecondaryDnsServer());
      gatewayKpiPart.setIpAddress(rawGatewayInformation.getIpAddress());

      RawGatewayStatus rawGatewayStatus = rawGateway.getStatus();
      if (rawGatewayStatus != null) {
        RawGatewayDataStatus rawGatewayDataStatus = rawGatewayStatus.getRxGatewayDataStatus();
        if (rawGatewayDataStatus != null) {
          // Available bandwidth is divided by 1000 (25000 becomes 25), and a missing value stays
          // null instead of failing on unboxing.
          gatewayKpiPart.setRxBandwidth(rawGatewayDataStatus.getAvailableBandwidth() != null ? rawGatewayDataStatus.getAvailableBandwidth() / 1000 : null);
          gatewayKpiPart.setRxLineSpeed(rawGatewayDataStatus.getLineSpeed());
          gatewayKpiPart.setRxLoadInPercent(rawGatewayDataStatus.getLoadInPercent());
          gatewayKpiPart.setRxPacketsErrors(rawGatewayDataStatus.getPacketsErrors());
          gatewayKpiPart.setRxPacketsDiscards(rawGatewayDataStatus.getPacketsDiscards());
        }
        // The same local is reused for the transmit side, which has its own null check, so either
        // direction can be missing independently.
        rawGatewayDataStatus = rawGatewayStatus.getTxGatewayDataStatus();
        if (rawGatewayDataStatus != null) {
          gatewayKpiPart.setTxBandwidth(rawGatewayDataStatus.getAvailableBandwidth() != null ? rawGatewayDataStatus.getAvailableBandwidth() / 1000 : null);
          gatewayKpiPart.setTxLineSpeed(rawGatewayDataStatus.getLineSpeed());
          gatewayKpiPart.setTxLoadInPercent(rawGatewayDataStatus.getLoadInPercent());
          gatewayKpiPart.setTxPacketsErrors(rawGatewayDataStatus.getPacketsErrors());
          gatewayKpiPart.setTxPacketsDiscards(rawGatewayDataStatus.getPacketsDiscards());
        }
        gatewayKpiPart.setMemoryLoad(rawGatewayStatus.getMemoryLoad());
        gatewayKpiPart.setCpuLoad(rawGatewayStatus.getCpuLoad());
        gatewayKpiPart.setLocalCRC(rawGatewayStatus.getLocalCRC());
        gatewayKpiPart.setRemoteCRC(rawGatewayStatus.getRemoteCRC());
        gatewayKpiPart.setLocalHEC(rawGatewayStatus.getLocalHEC());
        gatewayKpiPart.setRemoteHEC(rawGatewayStatus.getRemoteHEC());
      }

      List<RawGatewayDevice> rawGatewayDevices = rawGateway.getDevices();
      if (rawGatewayDevices != null) {
        // Band filters run on the Wi-Fi subset only, and the RSSI and rate filters run on the band
        // subsets, so every count is of devices already narrowed by link type and band.
        List<RawGatewayDevice> rawGatewayWiFiDevices = filterByLinkType(rawGatewayDevices, RawGatewayDevice.LinkType.WIFI);
        List<RawGatewayDevice> rawGateway5GHzDevices = filterByBand(rawGatewayWiFiDevices, RawWirelessInformation.Band.BAND_5GHz);
        List<RawGatewayDevice> rawGateway24GHzDevices = filterByBand(rawGatewayWiFiDevices, RawWirelessInformation.Band.BAND_2_4GHz);
        List<RawGatewayDevice> rawGatewayEthernetDevices = filterByLinkType(rawGatewayDevices, RawGatewayDevice.LinkType.ETHERNET);
        List<RawGatewayDevice> rawGatewayPLCDevices = filterByLinkType(rawGatewayDevices, RawGatewayDevice.LinkType.PLC);
        List<RawGatewayDevice> rawGateway24GHzBelowRSSIDevices = filterByRssiBelow(rawGateway24GHzDevices, getRssi24GHzThreshold());
        // A device counts here only when its RSSI is strictly above the threshold and its rate is
        // strictly below it; with defaults a 2.4 GHz device at RSSI -65 and rate 20 qualifies, and
        // one at rate 30 does not.
        List<RawGatewayDevice> rawGateway24GHzAboveRSSIAndLowPHYRateDevices = filterByRateBelow(filterByRssiAbove(rawGateway24GHzDevices, getRssi24GHzThreshold()), getRate24GHzThreshold());
        List<RawGatewayDevice> rawGateway5GHzBelowRSSIDevices = filterByRssiBelow(rawGateway5GHzDevices, getRssi5GHzThreshold());
        List<RawGatewayDevice> rawGateway5GHzAboveRSSIAndLowPHYRateDevices = filterByRateBelow(filterByRssiAbove(rawGateway5GHzDevices, getRssi5GHzThreshold()), getRate5GHzThreshold());
        // Active devices is the size of the full list, so it includes devices of every link type,
        // not just the three counted below.
        gatewayKpiPart.setActiveDevices(rawGatewayDevices.size());
        gatewayKpiPart.setWiFiDevices(rawGatewayWiFiDevices.size());
        gatewayKpiPart.set5GHzDevices(rawGateway5GHzDevices.size());
        gatewayKpiPart.setEthernetDevices(rawGatewayEthernetDevices.size());
        gatewayKpiPart.setPLCDevices(rawGatewayPLCDevices.size());
        gatewayKpiPart.set24GHzBelowRSSI(rawGateway24GHzBelowRSSIDevices.size());
        gatewayKpiPart.set24GHzAboveRSSIAndLowPHYRate(rawGateway24GHzAboveRSSIAndLowPHYRateDevices.size());
        gatewayKpiPart.set5GHzBelowRSSI(rawGateway5GHzBelowRSSIDevices.size());
        gatewayKpiPart.set5GHzAboveRSSIAndLowPHYRate(rawGateway5GHzAboveRSSIAndLowPHYRateDevices.size());

        // Agent link fields are filled only when an agent IP is given, a device with that IP
        // exists and it has wireless information; otherwise they stay unset.
        if (agentIp != null) {
          RawGatewayDevice rawAgentGatewayDevice = findDeviceByIpAddress(rawGatewayDevices, agentIp);
          if (rawAgentGatewayDevice != null) {
            RawWirelessInformation agentRawWirelessInformation = rawAgentGatewayDevice.getWirelessInformation();
            if (agentRawWirelessInformation != null) {
              gatewayKpiPart.setAgentRate(agentRawWirelessInformation.getRate());
              gatewayKpiPart.setAgentMcs(agentRawWirelessInformation.getMCS());
              gatewayKpiPart.setAgentRssi(agentRawWirelessInformation.getRSSI());
              gatewayKpiPart.setAgentBand(agentRawWirelessInformation.getBand().getValue());
            }
          }
        }
      }
      // The count is the number of map entries, one per distinct API that failed.
      Map<GatewayAPI, Exception> rawGatewayApiCallFailed = rawGateway.getFailedAPICalls();
      if (rawGatewayApiCallFailed != null) {
        gatewayKpiPart.setNumberOfAPIFailedCalls(rawGatewayApiCallFailed.size());
      }
    }

    return gatewayKpiPart;
  }

  /**
   * Falls back to 40 when no 5 GHz rate threshold was given.
   */
  public long getRate5GHzThreshold() {
    return rate5GHzThreshold != null ? rate5GHzThreshold : 40L;
  }

  public long getRssi24GHzThreshold() {
    return rssi24GHzThreshold != null ? rssi24GHzThreshold : -70L;
  }

  public long getRssi5GHzThreshold() {
    return rssi5GHzThreshold != null ? rssi5GHzThreshold : -70L;
  }

  /**
   * Devices without wireless information or without a rate are dropped; the comparison is strict,
   * so with a threshold of 30 a rate of 29 is kept and 30 is not.
   */
  public List<RawGatewayDevice> filterByRateBelow(List<RawGatewayDevice> rawGatewayDevices, long rateThreshold) {
    List<RawGatewayDevice> filteredRawGatewayDevices = new ArrayList<>();
    for (RawGatewayDevice rawGatewayDevice : rawGatewayDevices) {
      RawWirelessInformation rawWirelessInformation = rawGatewayDevice.getWirelessInformation();
      if (rawWirelessInformation != null) {
        Integer rate = rawWirelessInformation.getRate();
        if (rate != null && rate < rateThreshold) {
          filteredRawGatewayDevices.add(rawGatewayDevice);
        }
      }
    }
    return filteredRawGatewayDevices;
  }

  /**
   * Strictly below the threshold: with -70 a device at -75 is kept and one at exactly -70 is not,
   * and filterByRssiAbove also excludes -70, so a device at the threshold is counted by neither.
   */
  public List<RawGatewayDevice> filterByRssiBelow(List<RawGatewayDevice> rawGatewayDevices, long rssiThreshold) {
    List<RawGatewayDevice> filteredRawGatewayDevices = new ArrayList<>();
    for (RawGatewayDevice rawGatewayDevice : rawGatewayDevices) {
      RawWirelessInformation rawWirelessInformation = rawGatewayDevice.getWirelessInformation();
      if (rawWirelessInformation != null) {
        Integer rssi = rawWirelessInformation.getRSSI();
        if (rssi != null && rssi < rssiThreshold) {
          filteredRawGatewayDevices.add(rawGatewayDevice);
        }
      }
    }
    return filteredRawGatewayDevices;
  }

  /**
   * Falls back to 30 when no 2.4 GHz rate threshold was given.
   */
  public long getRate24GHzThreshold() {
    return rate24GHzThreshold != null ? rate24GHzThreshold : 30L;
  }

  /**
   * Each listed raw value maps to the LineType constant of the same name; any other value falls
   * out of the switch and yields UNKNOWN.
   */
  private LineType toLineType(RawGatewayInformation.RawLineType rawLineType) {
    switch (rawLineType) {
      case ADSL:
        return LineType.ADSL;
      case ADSL2:
        return LineType.ADSL2;
      case ADSL2PLUS:
        return LineType.ADSL2PLUS;
      case FTTH:
        return LineType.FTTH;
      case FTTLA:
        return LineType.FTTLA;
      case VDSL:
        return LineType.VDSL;
      case XDSL:
        return LineType.XDSL;
      case VDSL2:
        return LineType.VDSL2;
    }
    return LineType.UNKNOWN;
  }

  /**
   * Compares with ==, which is identity on enum constants; devices with a null link type never
   * match.
   */
  public List<RawGatewayDevice> filterByLinkType(List<RawGatewayDevice> rawGatewayDevices, RawGatewayDevice.LinkType linkType) {
    List<RawGatewayDevice> filteredRawGatewayDevices = new ArrayList<>();
    for (RawGatewayDevice rawGatewayDevice : rawGatewayDevices) {
      if (rawGatewayDevice.getLinkType() == linkType) {
        filteredRawGatewayDevices.add(rawGatewayDevice);
      }
    }
    return filteredRawGatewayDevices;
  }

  /**
   * Devices without wireless information are skipped, so wired devices never appear in a band
   * list.
   */
  public List<RawGatewayDevice> filterByBand(List<RawGatewayDevice> rawGatewayDevices, RawWirelessInformation.Band band) {
    List<RawGatewayDevice> filteredRawGatewayDevices = new ArrayList<>();
    for (RawGatewayDevice rawGatewayDevice : rawGatewayDevices) {
      RawWirelessInformation rawWirelessInformation = rawGatewayDevice.getWirelessInformation();
      if (rawWirelessInformation != null && rawWirelessInformation.getBand() == band) {
        filteredRawGatewayDevices.add(rawGatewayDevice);
      }
    }
    return filteredRawGatewayDevices;
  }

  /**
   * Keeps devices whose RSSI is strictly greater than the threshold; devices with no wireless
   * information or no RSSI are dropped.
   */
  public List<RawGatewayDevice> filterByRssiAbove(List<RawGatewayDevice> rawGatewayDevices, long rssiThreshold) {
    List<RawGatewayDevice> filteredRawGatewayDevices = new ArrayList<>();
    for (RawGatewayDevice rawGatewayDevice : rawGatewayDevices) {
      RawWirelessInformation rawWirelessInformation = rawGatewayDevice.getWirelessInformation();
      if (rawWirelessInformation != null) {
        Integer rssi = rawWirelessInformation.getRSSI();
        if (rssi != null && rssi > rssiThreshold) {
          filteredRawGatewayDevices.add(rawGatewayDevice);
        }
      }
    }
    return filteredRawGatewayDevices;
  }

  /**
   * Scans in list order and returns the first device whose IP equals the given string exactly, or
   * null when none matches.
   */
  public RawGatewayDevice findDeviceByIpAddress(List<RawGatewayDevice> devices, String ipAdress) {
    for (RawGatewayDevice rawGatewayDevice : devices) {
      if (rawGatewayDevice.getIpAddress().equals(ipAdress)) {
        return rawGatewayDevice;
      }
    }
    return null;
  }
}
