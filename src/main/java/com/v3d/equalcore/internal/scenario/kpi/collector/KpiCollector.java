/*
 * Takes a snapshot of device and network state and packs it into a ResultSample together with
 * activity figures supplied by the caller. collectSnapshot fills the GPS, radio, SIM, Wi‑Fi and
 * device parts through ProviderService. It builds the gateway part from the raw gateway data and
 * the Wi‑Fi private IP, and it may also fill the Wi‑Fi access point counters and the IP address
 * part. MScoreSummary.aggregate reduces a list of raw measurements to the timestamp, score and
 * total activity time that collectSnapshot takes as input.
 */
package com.v3d.equalcore.internal.scenario.kpi.collector;

import com.v3d.android.library.gateway.model.GatewayDataFetcherConfiguration;
import com.v3d.equalcore.internal.exception.EQFunctionalException;
import com.v3d.equalcore.internal.kpi.part.EQDeviceKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQGpsKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQIpAddressKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQSimKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQWiFiKpiPart;
import com.v3d.equalcore.internal.kpi.part.GatewayKpiPart;
import com.v3d.equalcore.internal.kpi.part.WifiAccessPointsKpiPart;
import com.v3d.equalcore.internal.kpi.rawdata.MScoreRawData;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.impl.connection.ConnectionProvider;
import com.v3d.equalcore.internal.provider.impl.connection.address.IpAddressUtils;
import com.v3d.equalcore.internal.provider.impl.gateway.GatewayKpiMapper;
import com.v3d.equalcore.internal.utils.NumberFormatUtils;

import java.util.List;
import java.util.Set;

public class KpiCollector
{
    public final GatewayKpiMapper gatewayProvider;
    public final ProviderService provider;

    public KpiCollector(ProviderService developerModeService,
                        GatewayKpiMapper gatewayProvider
    )
    {
        this.provider = developerModeService;
        this.gatewayProvider = gatewayProvider;
    }

    /**
     * The first three arguments go to the builder unchanged. configuration is used only to fetch
     * the raw gateway data.
     */
    public ResultSample collectSnapshot(long timestamp,
                                        double activityScore,
                                        long totalActivityTime,
                                        boolean isFirstIP,
                                        Set<Integer> referenceList,
                                        List<GatewayDataFetcherConfiguration> configuration,
                                        boolean collectWifi
    )
    {
        EQGpsKpiPart eqGpsKpi = provider.fillKpi(new EQGpsKpiPart());
        EQRadioKpiPart eqRadioKpi = provider.fillKpi(new EQRadioKpiPart());
        EQSimKpiPart eqSimKpi = provider.fillKpi(new EQSimKpiPart());
        // This part must be filled before the gateway part, because its private IP is passed to
        // createKpiPart.
        EQWiFiKpiPart eqWiFiKpi = provider.fillKpi(new EQWiFiKpiPart());

        // Stays empty unless isFirstIP is true; the empty part is still passed to the builder.
        WifiAccessPointsKpiPart wifiAccessPointsKpi = new WifiAccessPointsKpiPart();

        GatewayKpiPart gatewayKpiPart = gatewayProvider
                .createKpiPart(provider.getRawGateway(configuration), IpAddressUtils.toAddressString(eqWiFiKpi.getPrivateIp()));

        if (isFirstIP)
        {
            // referenceList and the four numeric limits go to fillKpiWithCounters unchanged; the
            // provider defines what they mean.
            provider.fillKpiWithCounters(wifiAccessPointsKpi, referenceList, -70, -70, 15, 15);
        }

        EQDeviceKpiPart eqDeviceKpi = provider.fillKpi(new EQDeviceKpiPart());
        EQIpAddressKpiPart eqIpAddressKpi = new EQIpAddressKpiPart();
        // If EQFunctionalException is raised, the empty part created above is kept, and the sample
        // gets whatever getPrivateIpAddress returns for an unfilled part.
        try
        {
            // getProviderFor must return a ConnectionProvider for an IP address part; any other
            // type makes this cast throw.
            ConnectionProvider developerModeProvider = (ConnectionProvider) provider.getProviderFor(eqIpAddressKpi);
            eqIpAddressKpi = developerModeProvider.fillIpAddress(false, eqIpAddressKpi);
        }
        catch (EQFunctionalException ignored)
        {
        }

        return new ResultSample.SampleResultBuilder(totalActivityTime, activityScore, timestamp)
                .gps(eqGpsKpi)
                .radio(eqRadioKpi)
                .wifi(eqWiFiKpi, collectWifi)
                .privateIp(eqIpAddressKpi.getPrivateIpAddress())
                .sdkVersion(eqDeviceKpi.getSdkVersion())
                .imei(eqDeviceKpi.getDeviceIMEI())
                .imsi(eqSimKpi.getImsi())
                .wifiAccessPoints(wifiAccessPointsKpi)
                .gateway(gatewayKpiPart).build();

    }

    /**
     * Holds the three figures that collectSnapshot needs; aggregate builds it.
     */
    public static class MScoreSummary {
        public final long timestamp;
        public final double activityScore;
        public final long totalActivityTime;

        public MScoreSummary(long timestamp, double activityScore, long totalActivityTime) {
            this.timestamp = timestamp;
            this.activityScore = activityScore;
            this.totalActivityTime = totalActivityTime;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public long getTotalActivityTime() {
            return totalActivityTime;
        }

        public double getActivityScore() {
            return activityScore;
        }

        /**
         * Sums bytes transferred and activity time over the list, keeps the largest total activity
         * time and the first element's timestamp, then passes the two sums to computeBitrateValue
         * to get the score. For two entries with 1000 and 3000 bytes, 100 and 300 activity time
         * and 500 and 400 total activity time, it passes 4000 and 400 and keeps 500. An empty list
         * returns null.
         */
        public static MScoreSummary aggregate(List<MScoreRawData> mScoreRawDataList)
        {
            if (!mScoreRawDataList.isEmpty()) {
                MScoreRawData firstRaw = mScoreRawDataList.get(0);
                long totalTransfered = 0;
                long activityTime = 0;
                long totalActivityTime = 0;
                for (MScoreRawData rawData : mScoreRawDataList) {
                    totalTransfered += rawData.getBytesTransfered();
                    activityTime += rawData.getActivityTime();
                    totalActivityTime = Math.max(totalActivityTime, rawData.getTotalActivityTime());
                }
                double activityScore = NumberFormatUtils.computeBitrateValue(totalTransfered, activityTime);
                return new MScoreSummary(firstRaw.getTimestamp(), activityScore, totalActivityTime);
            } else {
                return null;
            }
        }
    }
}
