package com.v3d.equalcore.internal.timebasedmonitoring.common;

import java.util.Calendar;

import com.v3d.equalcore.internal.cube.CubeCache;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * This class take care of aggregating metrics.
 */
public class TbmAggregationStore extends CubeCache {

    /**
     * Create a new cube cache
     *
     * @param aggregationDatabase The local database
     * @param aggregationName     The aggregation name
     * @param maxDate             The max date
     */
    public TbmAggregationStore(SQLiteDatabase aggregationDatabase, String aggregationName, Long maxDate) {
        super(aggregationDatabase, aggregationName, maxDate);
    }

    /**
     * Truncate a period to the last start period .
     */
    public long truncateToPeriod(long timestamp, TbmAggregationMode aggregationMode) {
        // Uses the default time zone, so period boundaries follow the device's local time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // Example: 14:37:12.500 truncates to 14:00:00.000 in HOUR mode and to 00:00:00.000 the
        // same day in DAY mode; any other mode behaves as HOUR.
        if (aggregationMode == TbmAggregationMode.DAY) {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
        }

        return calendar.getTimeInMillis();
    }

    /**
     * Defines the default fetch period
     */
    public long getCurrentPeriodStart(TbmAggregationMode aggregationMode) {
        return truncateToPeriod(System.currentTimeMillis(), aggregationMode);
    }

    public String getDateColumnType(TbmAggregationMode aggregationMode) {
        // Only HOUR needs a time part; every other mode uses DATE.
        if (aggregationMode == TbmAggregationMode.HOUR) {
            return "DATETIME";
        } else {
            return "DATE";
        }
    }

}
