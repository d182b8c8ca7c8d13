/*
 * Declares the DataPerformance cube table on top of the inherited CubeCache. Its dimensions are
 * date, quadkey, technology and subscription, and its metrics are success count, record count and
 * TTS. The table is fed only HTTP, shooter and scoring records, and CubeDataStore sums and filters
 * its metric and TECHNO columns.
 */
package com.v3d.equalcore.internal.cube2;

import com.v3d.equalcore.external.manager.result.data.EQData;
import com.v3d.equalcore.external.manager.result.data.full.EQHttpData;
import com.v3d.equalcore.external.manager.result.data.full.EQScoringData;
import com.v3d.equalcore.external.manager.result.data.full.EQShooterData;
import com.v3d.equalcore.internal.cube.CubeCache;
import com.v3d.equalcore.internal.cube.FormattedColumn;
import com.v3d.equalcore.internal.cube.SelectableColumn;
import com.v3d.equalcore.internal.database.cube.CubeDimensions;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

public class PerformanceTable extends CubeCache
{
    public PerformanceTable(SQLiteDatabase db) {
        super(db, "DataPerformance", 32L);
        ArrayList<SelectableColumn> dimensions = new ArrayList<>(3);
        ArrayList<FormattedColumn> metrics = new ArrayList<>(3);
        dimensions.add(CubeDimensions.dateDimension);
        dimensions.add(CubeDimensions.quadkeyDimension);
        // Fully qualified because the imported CubeDimensions is a different class holding the
        // other three dimensions.
        dimensions.add(com.v3d.equalcore.internal.cube2.CubeDimensions.technoDimension);
        dimensions.add(CubeDimensions.subscriptionDimension);
        metrics.add(CubeMetrics.successCount);
        metrics.add(CubeMetrics.totalCount);
        metrics.add(CubeMetrics.sessionDuration);
        addFields(dimensions, metrics);
    }

    public void insertData(EQData data) {
        // Any other data type is ignored without error.
        if ((data instanceof EQHttpData ||
                data instanceof EQShooterData ||
                data instanceof EQScoringData)) {
            // DATE is the column that CubeDataStore compares with mindate.
            insertData(data, "DATE");
        }
    }
}
