package com.v3d.equalcore.internal.services.application.statistics.generator;

import com.v3d.equalcore.internal.kpi.base.EQApplicationStatisticsKpi;
import com.v3d.equalcore.internal.kpi.part.EQApplicationStatisticsKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQBatteryKpiPart;
import com.v3d.equalcore.internal.services.application.statistics.ApplicationStatisticsAggregator;
import com.v3d.equalcore.internal.services.application.statistics.cube.read.ApplicationStatisticsCubeModel;
import com.v3d.equalcore.internal.services.application.statistics.cube.read.ApplicationStatisticsQueryCube;
import com.v3d.equalcore.internal.services.application.statistics.filter.CubeFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the records of the application statistics cube into KPIs: every record is read, filtered
 * (network mode, thresholds, package patterns), aggregated over the configured period, and each
 * result becomes one KPI with the battery state and the SIM of its subscription.
 */
public class ApplicationStatisticsKpiGenerator {

    public final ApplicationStatisticsQueryCube queryCube;
    public final CubeFilter filter;
    public final SimKpiResolver simResolver;
    public final ApplicationStatisticsAggregator aggregator;
    public final int intervalSeconds;

    public ApplicationStatisticsKpiGenerator(ApplicationStatisticsQueryCube queryCube, CubeFilter filter, SimKpiResolver simResolver,
                                             ApplicationStatisticsAggregator aggregator, int intervalSeconds) {
        this.queryCube = queryCube;
        this.filter = filter;
        this.simResolver = simResolver;
        this.aggregator = aggregator;
        this.intervalSeconds = intervalSeconds;
    }

    public List<EQApplicationStatisticsKpi> buildKpis(EQBatteryKpiPart battery, int campaignId) {
        ArrayList<ApplicationStatisticsCubeModel> records = queryCube.queryApplicationStatistics(null, null, null, null, null, null);
        List<EQApplicationStatisticsKpi> kpis = new ArrayList<>();
        for (ApplicationStatisticsCubeModel model : aggregator.aggregateByPeriod(filter.filter(records), intervalSeconds)) {
            EQApplicationStatisticsKpi kpi = new EQApplicationStatisticsKpi();
            fill(kpi.getApplicationStatisticsKpiPart(), model);
            kpi.setSessionId(model.getDate());
            kpi.setCampaignId(campaignId);
            kpi.setBatteryInfoStart(battery);
            kpi.setBatteryInfoEnd(battery);
            kpi.setSimInfos(simResolver.resolve(model.getSubscriptionId()));
            kpis.add(kpi);
        }
        return kpis;
    }

    private static void fill(EQApplicationStatisticsKpiPart part, ApplicationStatisticsCubeModel model) {
        part.setPackageName(model.getApplicationPackageName());
        part.setApplicationName(model.getApplicationName());
        part.setApplicationVersion(model.getApplicationVersion());
        part.setDuration(model.getDuration());
        part.setTotalUseDuration(model.getTotalUseDuration());
        part.setLaunches(model.getLaunches());
        part.setTotalVolume(model.getTotalVolume());
        part.setUploadVolume(model.getUploadVolume());
        part.setDownloadVolume(model.getDownloadVolume());
        part.setVolumeUploadForeground(model.getUploadVolumeInForeground());
        part.setVolumeUploadBackground(model.getUploadVolumeInBackground());
        part.setVolumeDownloadForeground(model.getDownloadVolumeInForeground());
        part.setVolumeDownloadBackground(model.getDownloadVolumeInBackground());
        part.setVolumeUploadScreenOn(model.getUploadVolumeInScreenOn());
        part.setVolumeDownloadScreenOn(model.getDownloadVolumeInScreenOn());
        part.setActivityTimeDownload(model.getDownloadActivityTime());
        part.setActivityTimeUpload(model.getUploadActivityTime());
        part.setAverageThroughputDownload(model.getDownloadAverageThroughput());
        part.setAverageThroughputUpload(model.getUploadAverageThroughput());
        part.setMaximumThroughputDownload(model.getDownloadMaximumThroughput());
        part.setMaximumThroughputUpload(model.getUploadMaximumThroughput());
        part.setThroughputPercentilesDownload(model.downloadPercentile);
        part.setThroughputPercentilesUpload(model.uploadPercentile);
        part.setUsagePercentiles(model.usagePercentile);
    }
}
