/*
 * Turns each battery record into stored column values: a value column returns a one-element list,
 * or null when the record must not give a value. The level column reads the end level from any
 * EQCommonData. The lost-level and lost-duration columns cast to EQTbmBatteryData and apply the
 * same filter: the status is not charging, the level did not rise, and both begin and end levels
 * are within 0 to 100. The duration column also rejects a negative duration.
 */
package com.v3d.equalcore.internal.cube.battery;

import com.v3d.equalcore.external.manager.result.data.EQCommonData;
import com.v3d.equalcore.external.manager.result.data.full.EQTbmBatteryData;
import com.v3d.equalcore.external.manager.result.enums.EQBatteryStatus;
import com.v3d.equalcore.internal.cube.ColumnFormatters;
import com.v3d.equalcore.internal.cube.Criteria;
import com.v3d.equalcore.internal.cube.FormattedColumn;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of Dimension Object for the Battery Level
 */
public class BatteryLevelFields {

    /**
     * Battery level column
     */
    public static final FormattedColumn<Long> batteryLevelField = new FormattedColumn<Long>("battery_level", ColumnFormatters.PLAIN_LONG, 0L) {
        @Override
        public List<Long> select(Criteria anDatum) {
            ArrayList<Long> returnedFields = new ArrayList<Long>(1);

            // The cast throws ClassCastException for a datum that is not EQCommonData.
            EQCommonData batteryLevelDatum = (EQCommonData) anDatum;

            // level outside of the 0-100 range
            if (batteryLevelDatum.getBatteryEnd().getBatteryLevel() < 0 || batteryLevelDatum.getBatteryEnd().getBatteryLevel() > 100) {
                // Null, not an empty list, is returned on rejection; for example, an end level of
                // 101 or -1 gives null.
                return null;
            }

            // Only the end level is stored; the begin level is not read.
            returnedFields.add((long) batteryLevelDatum.getBatteryEnd().getBatteryLevel());

            return returnedFields;
        }
    };

    /**
     * Lost battery level column
     */
    public static final FormattedColumn<Long> batteryLevelLostField = new FormattedColumn<Long>("battery_level_lost", ColumnFormatters.ADD, 0L) {
        @Override
        public List<Long> select(Criteria anDatum) {
            ArrayList<Long> returnedFields = new ArrayList<Long>(1);

            // The caller must pass EQTbmBatteryData, or this cast throws ClassCastException.
            EQTbmBatteryData batteryStatDatum = (EQTbmBatteryData) anDatum;

            int headIndex = batteryStatDatum.getBatteryBegin().getBatteryLevel();
            int tailIndex = batteryStatDatum.getBatteryEnd().getBatteryLevel();

            // skip level gains and levels outside of the 0-100 range
            if (!(EQBatteryStatus.CHARGING.name().equals(batteryStatDatum.getBatteryStatus()) // remove recharge events
                    || tailIndex > headIndex
                    || tailIndex < 0
                    || tailIndex > 100
                    || headIndex < 0
                    || headIndex > 100)) {


                // Example: begin 80, end 65 gives 15; equal levels give 0, which is still
                // returned.
                returnedFields.add((long) (headIndex - tailIndex));
                return returnedFields;
            }

            // This is reached for a charging status, a level gain, or either level outside 0 to
            // 100.
            return null;
        }
    };

    /**
     * Lost battery level duration column
     */
    public static final FormattedColumn<Long> batteryLevelLostDurationField = new FormattedColumn<Long>("battery_level_lost_duration", ColumnFormatters.ADD, 0L) {
        @Override
        public List<Long> select(Criteria anDatum) {
            ArrayList<Long> returnedFields = new ArrayList<Long>(1);

            EQTbmBatteryData batteryStatDatum = (EQTbmBatteryData) anDatum;

            int headIndex = batteryStatDatum.getBatteryBegin().getBatteryLevel();
            int tailIndex = batteryStatDatum.getBatteryEnd().getBatteryLevel();

            // skip level gains, levels outside of the 0-100 range and negative durations
            if (!(EQBatteryStatus.CHARGING.name().equals(batteryStatDatum.getBatteryStatus()) // remove recharge events
                    || tailIndex > headIndex
                    || tailIndex < 0
                    || tailIndex > 100
                    || headIndex < 0
                    || headIndex > 100
                    || batteryStatDatum.getDuration() < 0)) {


                // The duration is stored whatever the size of the loss, so a record that lost 0
                // points still adds its duration.
                returnedFields.add(batteryStatDatum.getDuration());
                return returnedFields;
            }

            // A negative duration gives null here while the lost-level column can still return a
            // value for the same record.
            return null;
        }
    };

}
