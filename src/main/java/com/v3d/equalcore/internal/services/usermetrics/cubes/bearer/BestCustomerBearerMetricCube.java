package com.v3d.equalcore.internal.services.usermetrics.cubes.bearer;

import com.v3d.equalcore.internal.cube.CubeCache;
import com.v3d.equalcore.internal.cube.FormattedColumn;
import com.v3d.equalcore.internal.cube.SelectableColumn;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Cube table with one DATE dimension and the bearer generation metric. The selector queries this
 * same table by TABLE_NAME.
 */
public class BestCustomerBearerMetricCube extends CubeCache {

    public static final String TABLE_NAME = "BestCustomerBearerMetricCube";

    /** We have to define the retention period in days */
    public static final long RETENTION_PERIOD_IN_DAYS = 30;

    /**
     * Constructor
     *
     * @param database The {@link SQLiteDatabase} on which execute requests
     */
    public BestCustomerBearerMetricCube(SQLiteDatabase database) {
        // This retention is also the window the selector reads, so the two always move together.
        super(database, TABLE_NAME, RETENTION_PERIOD_IN_DAYS);
        // The processor passes "DATE" when inserting, which must match the dimension registered
        // here.
        addFields(this.createTable(), this.getMetrics());
    }

    public List<SelectableColumn> createTable() {
        List<SelectableColumn> columns = new ArrayList<>(1);

        // Add columns
        columns.add(BearerDimensions.DATE_DIMENSION);

        // return the columns
        return columns;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public List<FormattedColumn> getMetrics() {
        List<FormattedColumn> metrics = new ArrayList<>(1);

        // Add metrics
        metrics.add(BearerCubeMetrics.RAD_BEARER_METRIC);

        // return metrics
        return metrics;
    }
}
