/*
 * Builds the "devicebattery" cube table from a date column rounded down to 10 minutes in UTC and
 * three battery value columns, then stores incoming records. The constructor registers the columns
 * through addFields. onData then hands only EQTbmBatteryData records whose service is TBM_BATTERY
 * to insertData, keyed on the date column.
 */
package com.v3d.equalcore.internal.cube.battery;

import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.manager.result.data.EQData;
import com.v3d.equalcore.external.manager.result.data.full.EQTbmBatteryData;
import com.v3d.equalcore.internal.cube.CubeCache;
import com.v3d.equalcore.internal.cube.FormattedColumn;
import com.v3d.equalcore.internal.cube.SelectableColumn;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Battery storage class
 */
public class DeviceBatteryCube extends CubeCache {

    /**
     * constructor 
     * @param db to create table
     */
    @SuppressWarnings("MagicNumber")
    public DeviceBatteryCube(SQLiteDatabase db) {
        super(db, "devicebattery", 2L);

        ArrayList<SelectableColumn> outputColumns = new ArrayList<SelectableColumn>(1);
        ArrayList<FormattedColumn> formattedColumns = new ArrayList<FormattedColumn>(1);

        // The date column's name "DATE" must match the key passed to insertData below and the
        // column BatteryCubeStore filters on.
        outputColumns.add(DateDimension.dateKey);
        
        formattedColumns.add(BatteryLevelFields.batteryLevelField);
        formattedColumns.add(BatteryLevelFields.batteryLevelLostField);
        formattedColumns.add(BatteryLevelFields.batteryLevelLostDurationField);

        addFields(outputColumns, formattedColumns);

    }

    public void onData(EQData eqData) {
        if (eqData instanceof  EQTbmBatteryData) {
            EQTbmBatteryData data = (EQTbmBatteryData) eqData;

            // Records of any other service are dropped without logging.
            if(data.getService() == EQService.TBM_BATTERY) {

                if (data.getService() == EQService.TBM_BATTERY) {
                    // "DATE" is the name given to DateDimension.dateKey; renaming one side breaks
                    // the key.
                    insertData(data, "DATE");

                }

            }
        }
    }
}
