/*
 * Stores hands-free detection samples in a CubeCache table named HandsFreeDetectionCube. Its
 * dimension columns come from HandsFreeDetectionColumns and its metrics from
 * HandsFreeDetectionMetrics; the constructor registers both lists through addFields. Queries and
 * deletions are wrapped in Runnables and submitted to the inherited executor. They therefore run
 * off the caller's thread and report back through predicates on that executor.
 */
package com.v3d.equalcore.internal.handsfreedetection.cube;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.cube.CubeCache;
import com.v3d.equalcore.internal.cube.FormattedColumn;
import com.v3d.equalcore.internal.cube.SelectableColumn;
import com.v3d.equalcore.internal.database.cube.Predicate;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public class HandsFreeDetectionCube extends CubeCache {

    public HandsFreeDetectionCube(SQLiteDatabase database) {
        super(database, "HandsFreeDetectionCube", 30L);
        // The layout is registered at construction, so the table shape is already fixed when any
        // insert, query or delete is submitted.
        addFields(createTable(), getIndexes());
    }

    public List<SelectableColumn> createTable() {
        // A raw list of nine columns. DATE_HOUR supplies the DATE column that deleteBefore filters
        // on.
        List table = new ArrayList<>(9);
        table.add(HandsFreeDetectionColumns.DATE_HOUR);
        table.add(HandsFreeDetectionColumns.AGGREGATE_BEARER);
        table.add(HandsFreeDetectionColumns.NETSTATE);
        table.add(HandsFreeDetectionColumns.PROXIMITY);
        table.add(HandsFreeDetectionColumns.USER_LOCATION);
        table.add(HandsFreeDetectionColumns.VOICE_CALL);
        table.add(HandsFreeDetectionColumns.WIFI_STATUS);
        table.add(HandsFreeDetectionColumns.HANDS_FREE_TYPE);
        table.add(HandsFreeDetectionColumns.SIM_SLOT);

        return table;
    }

    public List<FormattedColumn> getIndexes() {
        List indexes = new ArrayList(2);
        indexes.add(HandsFreeDetectionMetrics.COUNT);
        indexes.add(HandsFreeDetectionMetrics.USE_DURATION);
        return indexes;
    }


    public void queryRange(final Long startDate,
                           final Long endDate,
                           final Predicate<List<HandsFreeDetectionModel>> callback) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                SQLiteDatabase db = database;

                List<HandsFreeDetectionModel> models = HandsFreeDetectionCubeQueries.queryModels(startDate, endDate, db, getTable(), null);

                // The callback runs on the executor thread, not on the thread that called
                // queryRange.
                callback.accept(models);

            }
        };

        executor.submit(runnable);

    }

    public void deleteBefore(final Long eventTimeTreshold, final Predicate<Boolean> callback) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                // A null threshold drops the WHERE clause, so every row in the table is deleted.
                // Otherwise only rows whose hour-truncated DATE is below the threshold are
                // removed.
                String whereClause = eventTimeTreshold != null ? " WHERE DATE < " + eventTimeTreshold : "";
                String query = "DELETE FROM " + getTable() + whereClause;

                EQLog.v("HandsFreeDetectionCube", query);

                SQLiteDatabase db = database;

                SQLiteStatement statement = db.compileStatement(query);
                // success is true only when at least one row was deleted, so a threshold that
                // matches nothing reports false.
                boolean success = statement.executeUpdateDelete() > 0;

                if (callback != null)
                    callback.accept(success);
                statement.close();

            }
        };
        executor.submit(runnable);
    }
}
