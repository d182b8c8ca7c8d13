package com.v3d.equalcore.internal.coverage.cube;

import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.manager.result.data.EQData;
import com.v3d.equalcore.external.manager.result.data.full.EQTbmRATData;
import com.v3d.equalcore.external.manager.result.enums.EQSimStatus;
import com.v3d.equalcore.internal.cube.CubeCache;
import com.v3d.equalcore.internal.cube.FormattedColumn;
import com.v3d.equalcore.internal.cube.SelectableColumn;
import com.v3d.equalcore.internal.database.cube.CubeDimensions;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Coverage cube table
 */
public class CoverageTable extends CubeCache {

    /**
     * Constructor
     * @param db database of the cube
     */
    public CoverageTable(SQLiteDatabase db) {
        super(db, "Coverage", 32L);

        //
        // Define columns for the CoverageTable
        //  DATE
        //  NETSTAT
        //  TECHNO
        //  SUBSCRIPTION_ID
        //  DURATION
        //
        ArrayList<SelectableColumn> selectable = new ArrayList<>(3);
        ArrayList<FormattedColumn> formatted = new ArrayList<>(1);

        // The order of these columns is the order in which they are registered with addFields.
        selectable.add(CubeDimensions.dateDimension);
        selectable.add(CoverageColumns.netstatColumn);
        selectable.add(CoverageColumns.technoColumn);
        selectable.add(CubeDimensions.subscriptionDimension);
        formatted.add(DurationColumn.durationColumn);

        addFields(selectable, formatted);
    }

    /**
     * Post EQData information into the cache, if a TBM RAT event is detected.
     *
     * @param data EQdata
     */
    public void recordTbmRatData(EQData data) {

        //
        // Only TBM bearer events with a SIM present are recorded
        //
        if(data instanceof EQTbmRATData) {
            EQTbmRATData tbmRATData = (EQTbmRATData)data;
            // Only TBM bearer events are stored, and only when the SIM is not ABSENT; getSim()
            // must not return null here.
            if(tbmRATData.getService() == EQService.TBM_BEARER &&
                    tbmRATData.getSim().getStatus() != EQSimStatus.ABSENT) {
                insertData(data, "DATE");
            }
        }
    }

}
