package app.gateway.fetch;

import com.v3d.android.library.gateway.model.abstracts.GatewayData;
import com.v3d.android.library.gateway.model.abstracts.GatewayDataMapper;
import com.v3d.android.library.gateway.model.raw.RawGateway;
import com.v3d.android.library.gateway.model.raw.RawGatewayDataStatus;
import com.v3d.android.library.gateway.model.raw.RawGatewayDevice;
import com.v3d.android.library.gateway.model.raw.RawGatewayInformation;
import com.v3d.android.library.gateway.model.raw.RawGatewayStatus;
import com.v3d.android.library.gateway.model.raw.RawWirelessInformation;

import common.gateway.model.router.RouteInfo;
import common.gateway.model.router.hosts.ConnectedDevice;
import common.gateway.model.router.hosts.WirelessInfo;

import app.gateway.fetch.model.RouterCpu;
import app.gateway.fetch.model.RouterData;
import app.gateway.fetch.model.RouterInfo;
import app.gateway.fetch.model.RouterMemory;
import app.gateway.fetch.model.RouterWanXdslStats;
import app.gateway.data.LinkEntry;
import app.gateway.model.route.IpStats;
import app.gateway.fetch.model.route.RouterWanIpStats;
import app.gateway.fetch.model.status.RouterAllConnectedDevices;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns one RouterData sample into a RawGateway. The previous sample is kept in mLastData, so CPU
 * load depends on call order.
 */
public class RawGatewayMapper extends GatewayDataMapper {

    @Override
    public RawGateway map(GatewayData object) {
        final RouterData data = (RouterData)object;
        final RawGateway.Builder builder = new RawGateway.Builder();

        // A null sample yields a RawGateway with nothing set.
        if (data != null) {
            final RawGatewayInformation.Builder infoBuilder = new RawGatewayInformation.Builder();
            final RouterInfo info = data.info;

            infoBuilder.setModel(info.model);
            infoBuilder.setFirmwareVersion(info.firmwareVersion);
            infoBuilder.setUptime(info.uptime);

            Integer numberOfBoots = info.numberOfBoots;

            // Reboots are boots minus the first start: 5 boots map to 4 reboots.
            if (numberOfBoots != null) {
                infoBuilder.setNumberReboots((int)(numberOfBoots - 1));
            }

            infoBuilder.setSerialNumber(info.serialNumber);

            final RouteInfo wanIp = data.wanIpInfo;

            if (wanIp != null) {
                // Search the line type from the code
                RouteInfo.LineType rawLineType = RouteInfo.LineType.UNKNOWN;

                // Exact, case-sensitive match on each type's code; no match or a null code leaves
                // UNKNOWN.
                if (wanIp.lineType != null) {
                    for (RouteInfo.LineType t : RouteInfo.LineType.values()) {
                        if (wanIp.lineType.equals(t.code)) {
                            rawLineType = t;
                            break;
                        }
                    }
                }

                RawGatewayInformation.RawLineType lineType;

                switch (rawLineType) {
                    case ADSL:
                        lineType = RawGatewayInformation.RawLineType.ADSL;
                        break;

                    case ADSL2:
                        lineType = RawGatewayInformation.RawLineType.ADSL2;
                        break;

                    case ADSL2PLUS:
                        lineType = RawGatewayInformation.RawLineType.ADSL2PLUS;
                        break;

                    case FTTH:
                        lineType = RawGatewayInformation.RawLineType.FTTH;
                        break;

                    case FTTLA:
                        lineType = RawGatewayInformation.RawLineType.FTTLA;
                        break;

                    case VDSL:
                        lineType = RawGatewayInformation.RawLineType.VDSL;
                        break;

                    case VDSL2:
                        lineType = RawGatewayInformation.RawLineType.VDSL2;
                        break;

                    case XDSL:
                        lineType = RawGatewayInformation.RawLineType.XDSL;
                        break;

                    default:
                        lineType = RawGatewayInformation.RawLineType.UNKNOWN;
                        break;
                }

                infoBuilder.setRawLineType(lineType);
                infoBuilder.setPrimaryDnsServer(wanIp.primaryDns);
                infoBuilder.setSecondaryDnsServer(wanIp.secondaryDns);
                infoBuilder.setIpAddress(wanIp.ipAddress);
            }

            final RawGatewayStatus.Builder statusBuilder = new RawGatewayStatus.Builder();

            final RouterWanIpStats ipStats = data.wanIpStats;

            // Receive and transmit status are set only together, and only when WAN IP stats exist.
            if (ipStats != null) {
                final IpStats downstream = ipStats.rx;

                final RawGatewayDataStatus.Builder rxBuilder = new RawGatewayDataStatus.Builder();

                rxBuilder.setPacketsErrors(downstream.packetsErrors);
                rxBuilder.setPacketsDiscards(downstream.packetsDiscards);
                // Scaled by 1000 in long arithmetic: a maxBandwidth of 20000 becomes 20000000.
                rxBuilder.setLineSpeed(downstream.maxBandwidth * 1000L);

                // Available bandwidth is the lastSeen of the final link entry times 1000; an empty
                // list leaves it unset.
                if (data.downstream != null) {
                    final List<LinkEntry> links = data.downstream.links;

                    // Get the last available bandwidth
                    if (!links.isEmpty()) {
                        rxBuilder.setAvailableBandwidth(links.get(links.size() - 1).lastSeen * 1000L);
                    }
                }

                final IpStats upstream = ipStats.tx;

                final RawGatewayDataStatus.Builder txBuilder = new RawGatewayDataStatus.Builder();

                txBuilder.setPacketsErrors(upstream.packetsErrors);
                txBuilder.setPacketsDiscards(upstream.packetsDiscards);
                txBuilder.setLineSpeed(upstream.maxBandwidth * 1000L);

                // Same rule as the receive side.
                if (data.upstream != null) {
                    final List<LinkEntry> links = data.upstream.links;

                    // Get the last available bandwidth
                    if (!links.isEmpty()) {
                        txBuilder.setAvailableBandwidth(links.get(links.size() - 1).lastSeen * 1000L);
                    }
                }

                statusBuilder.setRxGatewayDataStatus(rxBuilder.build());
                statusBuilder.setTxGatewayDataStatus(txBuilder.build());
            }

            // Compute the memory load
            final RouterMemory memory = data.memory;

            if (memory != null) {
                final long total = memory.total;
                final long free = memory.free;

                Double load = null;

                // Load stays null when total is not positive or free exceeds total; 1000 total
                // with 250 free gives 75.0.
                if ((total > 0) && (free <= total)) {
                    load = 100d * (total - free) / total;
                }

                statusBuilder.setMemoryLoad(load);
            }

            // Compute the CPU load
            final RouterCpu cpu = data.cpu;

            if (cpu != null) {
                // Needs the previous sample: the first call, or one after a null sample, leaves
                // CPU load unset.
                if (mLastData != null) {
                    final RouterCpu oldCpu = ((RouterData)mLastData).cpu;

                    if (oldCpu != null) {
                        final Long cpuTotal = cpu.total;
                        final Long oldCpuTotal = oldCpu.total;
                        final Long cpuIdle = cpu.idle;
                        final Long oldCpuIdle = oldCpu.idle;

                        double load = 0;

                        // Stays 0 when neither counter moved. Otherwise at least one difference is
                        // nonzero, so the divisor is never zero; differences of 30 in total and 70
                        // in idle give 30.0.
                        if (!cpuTotal.equals(oldCpuTotal) || !cpuIdle.equals(oldCpuIdle)) {
                            int total = (int) Math.abs(oldCpuTotal - cpuTotal);
                            int idle = (int) Math.abs(oldCpuIdle - cpuIdle);

                            load = 100d * total / (total + idle);
                        }

                        statusBuilder.setCpuLoad(load);
                    }
                }
            }

            final RouterWanXdslStats wanXdsl = data.wanXdslStats;

            if (wanXdsl != null) {
                statusBuilder.setLocalCRC(wanXdsl.localCrc);
                statusBuilder.setRemoteCRC(wanXdsl.remoteCrc);
                statusBuilder.setLocalHEC(wanXdsl.localHec);
                statusBuilder.setRemoteHEC(wanXdsl.remoteHec);
            }

            final RouterAllConnectedDevices connectedDevices = data.connectedDevices;

            if (connectedDevices != null) {
                // Works on a copy of the device list; devices whose active value is 0 are dropped.
                final ArrayList<ConnectedDevice> devices = new ArrayList<>(connectedDevices.devices);
                final ArrayList<ConnectedDevice> filteredDevices = new ArrayList<>();

                // Remove all inactive devices
                for (ConnectedDevice device : devices) {
                    if (device.active != 0) {
                        filteredDevices.add(device);
                    }
                }

                final ArrayList<RawGatewayDevice> devicesInfo = new ArrayList<>();

                for (ConnectedDevice device : filteredDevices) {
                    RawWirelessInformation wirelessInfo = null;

                    if (device.wirelessInfo != null) {
                        // Decode the band type
                        WirelessInfo.BandType bt = WirelessInfo.BandType.UNKNOWN;

                        // Case-insensitive match on each band's value; no match leaves UNKNOWN.
                        for (WirelessInfo.BandType b : WirelessInfo.BandType.values()) {
                            if (device.wirelessInfo.band.equalsIgnoreCase(b.value)) {
                                bt = b;
                                break;
                            }
                        }

                        RawWirelessInformation.Band band;

                        switch (bt) {
                            case BAND_5GHZ:
                                band = RawWirelessInformation.Band.BAND_5GHz;
                                break;

                            case BAND_2D4GHZ:
                                band = RawWirelessInformation.Band.BAND_2_4GHz;
                                break;

                            default:
                                band = RawWirelessInformation.Band.UNKNOWN;
                                break;
                        }

                        wirelessInfo = new RawWirelessInformation(band, device.wirelessInfo.rssi,
                            device.wirelessInfo.mcs, device.wirelessInfo.rate);
                    }

                    RawGatewayDevice.LinkType linkType = RawGatewayDevice.LinkType.UNKNOWN;
                    String linkTypeValue = device.linkTypeName.toLowerCase();

                    // Determine the link type
                    ConnectedDevice.LinkKind linkKind = ConnectedDevice.LinkKind.UNKNOWN;

                    // The first LinkKind in declaration order whose keyword occurs in the
                    // lower-cased link type name wins; kinds without a keyword are skipped.
                    for (ConnectedDevice.LinkKind lk : ConnectedDevice.LinkKind.values()) {
                        if ((lk.keyword != null) && linkTypeValue.contains(lk.keyword)) {
                            linkKind = lk;
                            break;
                        }
                    }

                    // Kinds other than ETHERNET, PLC and WIFI keep the UNKNOWN link type set
                    // above.
                    switch (linkKind) {
                        case ETHERNET:
                            linkType = RawGatewayDevice.LinkType.ETHERNET;
                            break;

                        case PLC:
                            linkType = RawGatewayDevice.LinkType.PLC;
                            break;

                        case WIFI:
                            linkType = RawGatewayDevice.LinkType.WIFI;
                            break;
                    }

                    devicesInfo.add(new RawGatewayDevice(
                            device.hostname, linkType, device.ipAddress,
                            device.macAddress, wirelessInfo));
                }

                builder.setDevices(devicesInfo);
            }

            builder.setInformation(infoBuilder.build());
            builder.setStatus(statusBuilder.build());
            builder.setTimestamp(data.timestamp);
            builder.setFailedAPICalls(data.failedApis);
        }

        // Stored even when null, which resets the CPU baseline for the next call.
        mLastData = data;

        return builder.build();
    }
}
