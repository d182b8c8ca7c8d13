/*
 * Defines the hands-free detection cube cache on a SQLCipher database. The constructor passes the
 * cube name and 30L to CubeCache, then registers two lists with addFields: nine dimension columns
 * from createTable and two metric columns (count and use duration) from getTables. The constructor
 * calls both list methods, so any column added to either list becomes part of this cube's fields
 * from construction on.
 */
package com.v3d.equalcore.internal.handsfreedetection.cube.aggregation;

import com.v3d.equalcore.internal.cube.CubeCache;
import com.v3d.equalcore.internal.cube.FormattedColumn;
import com.v3d.equalcore.internal.cube.SelectableColumn;
import com.v3d.equalcore.internal.handsfreedetection.cube.HandsFreeDetectionColumns;
import com.v3d.equalcore.internal.handsfreedetection.cube.HandsFreeDetectionMetrics;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class HandsFreeCubeStore extends CubeCache {


    public HandsFreeCubeStore(SQLiteDatabase database) {
        super(database, "HandsFreeDetectionCubeUserInterface", 30L);
        addFields(createTable(), getTables());
    }

    /**
     * Builds a new list on each call. The initial capacity of 9 matches the nine dimension columns
     * added below.
     */
    public List<SelectableColumn> createTable() {
        List<SelectableColumn> tableColumns = new ArrayList<>(9);


        tableColumns.add(HandsFreeDetectionColumns.DATE_DAY);
        tableColumns.add(HandsFreeDetectionColumns.AGGREGATE_BEARER);
        tableColumns.add(HandsFreeDetectionColumns.NETSTATE);
        tableColumns.add(HandsFreeDetectionColumns.PROXIMITY);
        tableColumns.add(HandsFreeDetectionColumns.USER_LOCATION);
        tableColumns.add(HandsFreeDetectionColumns.VOICE_CALL);
        tableColumns.add(HandsFreeDetectionColumns.WIFI_STATUS);
        tableColumns.add(HandsFreeDetectionColumns.HANDS_FREE_TYPE);
        tableColumns.add(HandsFreeDetectionColumns.SIM_SLOT);

        return tableColumns;
    }

    /**
     * Returns the metric columns, COUNT and USE_DURATION. A new list is built on each call and
     * passed second to addFields.
     */
    public List<FormattedColumn> getTables() {
        List<FormattedColumn> metricsColumns = new ArrayList<>(2);
        metricsColumns.add(HandsFreeDetectionMetrics.COUNT);
        metricsColumns.add(HandsFreeDetectionMetrics.USE_DURATION);
        return metricsColumns;
    }
}
