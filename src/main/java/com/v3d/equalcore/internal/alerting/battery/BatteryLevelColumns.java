/*
 * Defines the battery_level metric column, which takes the battery level at the end of an
 * EQTbmBatteryData measurement.
 */
package com.v3d.equalcore.internal.alerting.battery;

import com.v3d.equalcore.external.manager.result.data.full.EQTbmBatteryData;
import com.v3d.equalcore.internal.cube.ColumnFormatters;
import com.v3d.equalcore.internal.cube.Criteria;
import com.v3d.equalcore.internal.cube.FormattedColumn;

import java.util.ArrayList;
import java.util.List;

public final class BatteryLevelColumns {

    public static final FormattedColumn<Long> batteryLevelColumn = new FormattedColumn<Long>("battery_level", ColumnFormatters.PLAIN_LONG, 0l) {
        @Override
        public List<Long> select(Criteria criteria) {
            ArrayList<Long> metrics = new ArrayList<>(1);
            EQTbmBatteryData input = (EQTbmBatteryData) criteria;
            // Rules validations
            int value = input.getBatteryEnd().getBatteryLevel();
            if (value < 0 || value > 100) {  // Min and max values
                // Levels outside 0 to 100 give null rather than an empty list, e.g. -1 or 101
                // yields null while 0 and 100 are kept.
                return null;
            }
            metrics.add(Long.valueOf(input.getBatteryEnd().getBatteryLevel()));
            return metrics;
        }
    };
}
