/*
 * Defines the application statistics cube table on top of CubeCache. Eight dimension columns
 * identify the hour, application, bearer, roaming state and subscriber, and the value columns hold
 * volumes, usage, activity, throughputs and percentile buckets. Both constructors end in addFields
 * with these two lists, and the one-argument form uses the default cube name.
 */
package com.v3d.equalcore.internal.services.application.statistics.cube;

import com.v3d.equalcore.internal.cube.CubeCache;
import com.v3d.equalcore.internal.cube.FormattedColumn;
import com.v3d.equalcore.internal.cube.SelectableColumn;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class ApplicationStatisticsCube extends CubeCache {

    public ApplicationStatisticsCube(SQLiteDatabase database) {
        this("ApplicationStatisticsCube", database);
    }

    public ApplicationStatisticsCube(String cubeName, SQLiteDatabase database) {
        // The third argument, 30L, is passed to CubeCache unchanged. createTable runs after super
        // and only builds a column list.
        super(database, cubeName, 30L);
        List<SelectableColumn> dimensions = createTable();
        // The capacity of 3 is only an initial size; the list grows to hold every column,
        // including the whole percentile lists added with addAll. The double-brace form creates an
        // anonymous ArrayList subclass.
        List<FormattedColumn> values = new ArrayList<FormattedColumn>(3) {{
            add(ApplicationsStatisticsValues$Volume.downloadedBackgroundVolume);
            add(ApplicationsStatisticsValues$Volume.uploadedBackgroundVolume);
            add(ApplicationsStatisticsValues$Volume.downloadedForegroundVolume);
            add(ApplicationsStatisticsValues$Volume.uploadedForegroundVolume);
            add(ApplicationsStatisticsValues$Volume.measureTime);
            add(ApplicationsStatisticsValues$Volume.parsingMethod);

            add(ApplicationsStatisticsValues$Usage.duration);
            add(ApplicationsStatisticsValues$Usage.launches);
            addAll(ApplicationsStatisticsValues$Usage.percentileUsages);

            add(ApplicationsStatisticsValues$Throughput.downloadDataActivityTime);
            add(ApplicationsStatisticsValues$Throughput.uploadDataActivityTime);
            add(ApplicationsStatisticsValues$Throughput.downloadedVolume);

            add(ApplicationsStatisticsValues$Throughput.uploadedVolume);
            add(ApplicationsStatisticsValues$Throughput.screenOnDownloadedVolume);
            add(ApplicationsStatisticsValues$Throughput.screenOnUploadedVolume);
            add(ApplicationsStatisticsValues$Throughput.maximumDownloadThroughput);
            add(ApplicationsStatisticsValues$Throughput.maximumUploadThroughput);
            addAll(ApplicationsStatisticsValues$Throughput.percentileDownloadVolumes);
            addAll(ApplicationsStatisticsValues$Throughput.percentileUploadVolumes);
        }};
        // Both lists must be complete before this call; they reach CubeCache in the order they
        // were added.
        addFields(dimensions, values);
    }

    private List<SelectableColumn> createTable() {
        return new ArrayList<SelectableColumn>(8) {{
            // HOUR is used rather than DAY, so rows are grouped by the clock hour of the begin
            // timestamp.
            add(ApplicationsStatisticsDimensions.HOUR);
            add(ApplicationsStatisticsDimensions.PACKAGE_NAME);
            add(ApplicationsStatisticsDimensions.PACKAGE_VERSION);
            add(ApplicationsStatisticsDimensions.APP_NAME);
            add(ApplicationsStatisticsDimensions.AGGREGATE_BEARER);
            add(ApplicationsStatisticsDimensions.ROAMING);
            add(ApplicationsStatisticsDimensions.SUBSCRIBER_ID);
            add(ApplicationsStatisticsDimensions.SUBSCRIPTION_ID);
        }};
    }
}
