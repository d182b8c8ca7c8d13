/*
 * Converts a collected gateway sample into the library's raw model. Router identity and line type
 * go to the information part. Packet counters, line speed, available bandwidth, memory and CPU
 * load, and xDSL error counters go to the status part. Active connected devices become raw device
 * entries. The WAN, memory, CPU, xDSL and device sections are filled only when their source object
 * is present, so a missing API result leaves the matching raw fields unset.
 */
package app.gateway.fetch;

import com.v3d.android.library.gateway.model.abstracts.GatewayData;
import com.v3d.android.library.gateway.model.abstracts.GatewayDataMapper;
import com.v3d.android.library.gateway.model.raw.RawGateway;
import com.v3d.android.library.gateway.model.raw.RawGatewayDataStatus;
import com.v3d.android.library.gateway.model.raw.RawGatewayDevice;
import com.v3d.android.library.gateway.model.raw.RawGatewayInformation;
import com.v3d.android.library.gateway.model.raw.RawGatewayStatus;
import com.v3d.android.library.gateway.model.raw.RawWirelessInformation;

import core.gateway.router.RouteInfo;
import core.gateway.router.devices.ConnectedDevice;
import core.gateway.router.devices.WirelessInfo;

import app.gateway.model.BboxCpu;
import app.gateway.model.BboxData;
import app.gateway.model.BboxInfo;
import app.gateway.model.BboxMemory;
import app.gateway.model.BboxWanXdslStats;
import app.gateway.data.LinkEntry;
import app.gateway.model.route.IpStats;
import app.gateway.model.route.BboxWanIpStats;
import app.gateway.model.status.BboxAllConnectedDevices;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns one BboxData sample into a RawGateway. The previous sample is kept in mLastData, so CPU
 * load depends on call order.
 */
public class RawGatewayMapper extends GatewayDataMapper {

    @Override
    public RawGateway map(GatewayData object) {
        // A null sample skips every section and yields an empty RawGateway, but it still replaces
        // mLastData below.
        final BboxData data = (BboxData)object;
        final RawGateway.Builder builder = new RawGateway.Builder();

        if (data != null) {
            final RawGatewayInformation.Builder infoBuilder = new RawGatewayInformation.Builder();
            // Unlike the later sections, router information is read without a null check, so a
            // non-null sample needs mBboxInfo set.
            final BboxInfo info = data.mBboxInfo;

            infoBuilder.setModel(info.mModel);
            infoBuilder.setFirmwareVersion(info.mFirmwareVersion);
            infoBuilder.setUptime(info.mUptime);

            // A null boot count leaves the reboot count unset; otherwise one is subtracted, so 5
            // boots give 4 reboots.
            Integer numberOfBoots = info.mNumberOfBoots;

            if (numberOfBoots != null) {
                infoBuilder.setNumberReboots(numberOfBoots - 1);
            }

            infoBuilder.setSerialNumber(info.mSerialNumber);

            final RouteInfo wanIp = data.mBboxWanIpInfo;

            if (wanIp != null) {
                // Search the line type from the code
                RouteInfo.LineType rawLineType = RouteInfo.LineType.UNKNOWN;

                // The line-type text is compared case-sensitively with each LineType code in
                // declaration order. The first equal code wins, and null or unmatched text stays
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

                // Each listed LineType maps to the raw constant of the same name; UNKNOWN and any
                // unlisted constant fall to the default, UNKNOWN.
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

            final BboxWanIpStats ipStats = data.mBboxWanIpStats;

            // Receive and transmit status are built only when WAN IP statistics exist; without
            // them, downstream and upstream bandwidth samples are ignored too.
            if (ipStats != null) {
                final IpStats downstream = ipStats.mRx;

                final RawGatewayDataStatus.Builder rxBuilder = new RawGatewayDataStatus.Builder();

                rxBuilder.setPacketsErrors(downstream.mPacketsErrors);
                rxBuilder.setPacketsDiscards(downstream.mPacketsDiscards);
                // Maximum bandwidth is scaled by 1000 for the raw line speed, so 20000 becomes
                // 20000000.
                rxBuilder.setLineSpeed(downstream.mMaxBandwidth * 1000L);

                if (data.mBboxDownstream != null) {
                    // Once the downstream status exists, its links list is read without a null
                    // check.
                    final List<LinkEntry> links = data.mBboxDownstream.links;

                    // Get the last available bandwidth
                    if (!links.isEmpty()) {
                        // Only the newest entry is used: with three entries, the one at index 2
                        // supplies lastSeen, scaled by 1000. An empty list leaves available
                        // bandwidth unset.
                        rxBuilder.setAvailableBandwidth(links.get(links.size() - 1).lastSeen * 1000L);
                    }
                }

                final IpStats upstream = ipStats.mTx;

                final RawGatewayDataStatus.Builder txBuilder = new RawGatewayDataStatus.Builder();

                txBuilder.setPacketsErrors(upstream.mPacketsErrors);
                txBuilder.setPacketsDiscards(upstream.mPacketsDiscards);
                txBuilder.setLineSpeed(upstream.mMaxBandwidth * 1000L);

                // Follows the same rule as the receive side, using the upstream status stored by
                // UpstreamCallback.
                if (data.mBboxUpstream != null) {
                    final List<LinkEntry> links = data.mBboxUpstream.links;

                    // Get the last available bandwidth
                    if (!links.isEmpty()) {
                        txBuilder.setAvailableBandwidth(links.get(links.size() - 1).lastSeen * 1000L);
                    }
                }

                statusBuilder.setRxGatewayDataStatus(rxBuilder.build());
                statusBuilder.setTxGatewayDataStatus(txBuilder.build());
            }

            // Compute the memory load
            final BboxMemory memory = data.mBboxMemory;

            if (memory != null) {
                final long total = memory.mTotal;
                final long free = memory.mFree;

                Double load = null;

                // Load is computed only when the total is positive and free does not exceed it,
                // which avoids division by zero; otherwise null is stored. Starting with 100d
                // keeps the arithmetic in floating point: total 1000 and free 250 give 100 * 750 /
                // 1000 = 75.0.
                if ((total > 0) && (free <= total)) {
                    load = 100d * (total - free) / total;
                }

                statusBuilder.setMemoryLoad(load);
            }

            // Compute the CPU load
            final BboxCpu cpu = data.mBboxCpu;

            if (cpu != null) {
                // CPU load needs a previous sample with CPU counters. The first mapped sample, or
                // one following a null or CPU-less sample, therefore sets no CPU load.
                if (mLastData != null) {
                    final BboxCpu oldCpu = ((BboxData)mLastData).mBboxCpu;

                    if (oldCpu != null) {
                        final Long cpuTotal = cpu.mTotal;
                        final Long oldCpuTotal = oldCpu.mTotal;
                        final Long cpuIdle = cpu.mIdle;
                        final Long oldCpuIdle = oldCpu.mIdle;

                        double load = 0;

                        // equals compares the boxed values, not references. When both counters are
                        // unchanged the load stays 0. Otherwise the load is the total counter's
                        // change over the sum of both changes: total 1000 to 1300 and idle 500 to
                        // 600 give 100 * 300 / 400 = 75.0.
                        if (!cpuTotal.equals(oldCpuTotal) || !cpuIdle.equals(oldCpuIdle)) {
                            // Math.abs makes each change positive, whichever sample holds the
                            // larger counter.
                            int total = (int) Math.abs(oldCpuTotal - cpuTotal);
                            int idle = (int) Math.abs(oldCpuIdle - cpuIdle);

                            load = 100d * total / (total + idle);
                        }

                        statusBuilder.setCpuLoad(load);
                    }
                }
            }

            final BboxWanXdslStats wanXdsl = data.mBboxWanXdslStats;

            // The four xDSL error counters are copied unchanged when xDSL statistics are present.
            if (wanXdsl != null) {
                statusBuilder.setLocalCRC(wanXdsl.mLocalCRC);
                statusBuilder.setRemoteCRC(wanXdsl.mRemoteCRC);
                statusBuilder.setLocalHEC(wanXdsl.mLocalHEC);
                statusBuilder.setRemoteHEC(wanXdsl.mRemoteHEC);
            }

            final BboxAllConnectedDevices connectedDevices = data.mBboxAllConnectedDeviceInformation;

            if (connectedDevices != null) {
                // Works on a copy of the device list, and keeps only devices whose active flag is
                // non-zero.
                final ArrayList<ConnectedDevice> devices = new ArrayList<>(connectedDevices.mDevicesInformation);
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

                    // Wireless details are attached only when the device has them; otherwise the
                    // entry gets null.
                    if (device.wirelessInfo != null) {
                        // Decode the band type
                        WirelessInfo.BandType bt = WirelessInfo.BandType.UNKNOWN;

                        // The band text is matched case-insensitively against each BandType value,
                        // and the first match wins. With no match, UNKNOWN gives the raw UNKNOWN
                        // band.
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
                    // The link name is lower-cased and searched for each LinkKind keyword in
                    // declaration order. The first contained keyword wins, and kinds with a null
                    // keyword are skipped.
                    String linkTypeValue = device.linkTypeName.toLowerCase();

                    // Determine the link type
                    ConnectedDevice.LinkKind linkKind = ConnectedDevice.LinkKind.UNKNOWN;

                    for (ConnectedDevice.LinkKind lk : ConnectedDevice.LinkKind.values()) {
                        if ((lk.keyword != null) && linkTypeValue.contains(lk.keyword)) {
                            linkKind = lk;
                            break;
                        }
                    }

                    // The switch has no default, so kinds not listed, including UNKNOWN, leave
                    // linkType at its UNKNOWN start value.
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

                // The device list is set only when connected-device data is present.
                builder.setDevices(devicesInfo);
            }

            builder.setInformation(infoBuilder.build());
            builder.setStatus(statusBuilder.build());
            // The timestamp and the failed-API map are copied from the sample unchanged.
            builder.setTimestamp(data.mTimestamp);
            builder.setFailedAPICalls(data.mMapOfFailedAPIs);
        }

        // Updated after all computation, so the CPU step above compares this sample with the
        // previous one, and the next call compares against this one.
        mLastData = data;

        return builder.build();
    }
}
