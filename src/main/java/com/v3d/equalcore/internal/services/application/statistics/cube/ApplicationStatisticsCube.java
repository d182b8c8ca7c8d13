package com.v3d.equalcore.internal.services.application.statistics.cube;

import com.v3d.equalcore.internal.cube.CubeCache;
import com.v3d.equalcore.internal.cube.FormattedColumn;
import com.v3d.equalcore.internal.cube.SelectableColumn;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Cube of hourly rows keyed by eight dimensions, holding volume, usage and throughput values.
 */
public class ApplicationStatisticsCube extends CubeCache {

    public ApplicationStatisticsCube(SQLiteDatabase database) {
        this("ApplicationStatisticsCube", database);
    }

    public ApplicationStatisticsCube(String cubeName, SQLiteDatabase database) {
        super(database, cubeName, 30L);
        List<SelectableColumn> dimensions = createTable();
        // The capacity is only an initial size. The list grows to hold every value column,
        // including the percentile lists.
        List<FormattedColumn> values = new ArrayList<FormattedColumn>(3) {{
            add(ApplicationsStatisticsValues.Volume.DOWNLOAD_BACKGROUND);
            add(ApplicationsStatisticsValues.Volume.UPLOAD_BACKGROUND);
            add(ApplicationsStatisticsValues.Volume.DOWNLOAD_FOREGROUND);
            add(ApplicationsStatisticsValues.Volume.UPLOAD_FOREGROUND);
            add(ApplicationsStatisticsValues.Volume.DOWNLOAD_TOTAL);
            add(ApplicationsStatisticsValues.Volume.UPLOAD_TOTAL);

            add(ApplicationsStatisticsValues.Usage.USE_DURATION);
            add(ApplicationsStatisticsValues.Usage.LAUNCHES);
            addAll(ApplicationsStatisticsValues.Usage.USAGE_PERCENTILES);

            add(ApplicationsStatisticsValues.Throughput.DOWNLOAD_ACTIVITY_TIME);
            add(ApplicationsStatisticsValues.Throughput.UPLOAD_ACTIVITY_TIME);
            add(ApplicationsStatisticsValues.Throughput.DOWNLOAD_ACTIVITY_VOLUME);

            add(ApplicationsStatisticsValues.Throughput.UPLOAD_ACTIVITY_VOLUME);
            add(ApplicationsStatisticsValues.Throughput.DOWNLOAD_SCREEN_ON_VOLUME);
            add(ApplicationsStatisticsValues.Throughput.UPLOAD_SCREEN_ON_VOLUME);
            add(ApplicationsStatisticsValues.Throughput.DOWNLOAD_MAXIMUM);
            add(ApplicationsStatisticsValues.Throughput.UPLOAD_MAXIMUM);
            addAll(ApplicationsStatisticsValues.Throughput.DOWNLOAD_PERCENTILES);
            addAll(ApplicationsStatisticsValues.Throughput.UPLOAD_PERCENTILES);
        }};
        // Dimensions and values are registered together once both lists are complete.
        addFields(dimensions, values);
    }

    private List<SelectableColumn> createTable() {
        return new ArrayList<SelectableColumn>(8) {{
            // HOUR, not DAY, fills the DATE column, so rows are bucketed per hour.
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
