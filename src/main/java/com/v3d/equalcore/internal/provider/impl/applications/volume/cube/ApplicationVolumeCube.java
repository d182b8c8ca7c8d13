/*
 * Registers the ApplicationVolume cube's columns on an SQLCipher database. The constructor hands
 * CubeCache the table name and a numeric setting, then passes the eleven dimension columns from
 * ApplicationVolumeDimensions and the twenty-nine value columns from ApplicationVolumeValues to
 * addFields. createTable hands out an ApplicationVolumeQuery on the same database, and clearTable2
 * empties the table.
 */
package com.v3d.equalcore.internal.provider.impl.applications.volume.cube;

import com.v3d.equalcore.internal.cube.CubeCache;
import com.v3d.equalcore.internal.cube.FormattedColumn;
import com.v3d.equalcore.internal.cube.SelectableColumn;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Cube storing ApplicationVolume data
 */
public class ApplicationVolumeCube extends CubeCache {

    public ApplicationVolumeCube(SQLiteDatabase pDb) {
        super(pDb, "ApplicationVolume", 30L);
        this.addFields(getDimensions(), getValues());
    }

    private List<SelectableColumn> getDimensions() {
        // Fills the list in an anonymous ArrayList initializer; the order of these adds is the
        // order in which addFields receives the dimensions.
        return new ArrayList<SelectableColumn>() {{
            // All dimension must be defined here
            add(ApplicationVolumeDimensions.dateDimension);
            add(ApplicationVolumeDimensions.packageNameDimension);
            add(ApplicationVolumeDimensions.appNameDimension);
            add(ApplicationVolumeDimensions.appVersionDimension);
            add(ApplicationVolumeDimensions.aggregateBearerDimension);
            add(ApplicationVolumeDimensions.roamingDimension);
            add(ApplicationVolumeDimensions.foregroundDimension);
            add(ApplicationVolumeDimensions.dataActivityDimension);
            add(ApplicationVolumeDimensions.screenOnDimension);
            add(ApplicationVolumeDimensions.subscriberIdDimension);
            add(ApplicationVolumeDimensions.subscriptionIdDimension);
        }};
    }

    private List<FormattedColumn> getValues() {
        // Yields 29 columns: six single columns, then ten download and ten upload percentile
        // columns expanded by addAll, then the two activity times and the parsing method.
        return new ArrayList<FormattedColumn>() {{
            // All values must be defined here
            add(ApplicationVolumeValues.downloadedVolume);
            add(ApplicationVolumeValues.uploadedVolume);
            add(ApplicationVolumeValues.duration);
            add(ApplicationVolumeValues.beginDate);
            add(ApplicationVolumeValues.maxThroughputDl);
            add(ApplicationVolumeValues.maxThroughputUl);
            addAll(ApplicationVolumeValues.downloadPercentiles);
            addAll(ApplicationVolumeValues.uploadPercentiles);
            add(ApplicationVolumeValues.downloadActivityTime);
            add(ApplicationVolumeValues.uploadActivityTime);
            add(ApplicationVolumeValues.parsingMethod);
        }};
    }

    public ApplicationVolumeQuery createTable() {
        // Only wraps the database handle in a new query helper; no SQL runs here and no table is
        // created.
        return new ApplicationVolumeQuery(this.database);
    }

    public void clearTable2(){
        StringBuilder sqlString = new StringBuilder();
        // A DELETE with no WHERE clause removes every row but keeps the table and its columns, so
        // the cube can be filled again without recreating it.
        sqlString.append("DELETE FROM ").append(getTable()).append(';');
        database.execSQL(sqlString.toString());
    }
}
