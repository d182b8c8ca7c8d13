/*
 * Defines the dimension columns of the hands-free detection cube. Each SelectableColumn turns one
 * Criteria into a list of long tags: one tag for a HandsFreeDetectionModel, and an empty list for
 * any other type. The two time columns truncate the timestamp in UTC. The other columns store an
 * enum ordinal or the raw SIM slot number, so stored values depend on the declaration order of
 * those enums.
 */
package com.v3d.equalcore.internal.handsfreedetection.cube;

import com.v3d.equalcore.internal.cube.Criteria;
import com.v3d.equalcore.internal.cube.SelectableColumn;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class HandsFreeDetectionColumns {

    /**
     * Tags a model with the start of its UTC day, in epoch milliseconds.
     */
    public static final SelectableColumn<Long> DATE_DAY = new SelectableColumn<Long>("DATE",  0L) {
        @Override
        public List<Long> select(Criteria data) {
            List<Long> tags = new ArrayList<>(1);
            if (!(data instanceof HandsFreeDetectionModel)) {
                return tags;
            }

            HandsFreeDetectionModel model = (HandsFreeDetectionModel) data;

            Calendar cal = GregorianCalendar.getInstance();
            // The zone is set before the instant, so the fields are computed in UTC and the
            // truncation ignores the device time zone.
            cal.setTimeZone(TimeZone.getTimeZone("UTC"));
            cal.setTimeInMillis(model.getTimestamp());
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            // Example: 90,000,000 ms (01:00 UTC on the second day after the epoch) is truncated to
            // 86,400,000.
            tags.add(cal.getTimeInMillis());

            return tags;
        }
    };

    /**
     * Tags a model with the start of its UTC hour. This is the column the cube table registers
     * under the name DATE, so deleteBefore thresholds are compared against these hour values.
     */
    public static final SelectableColumn<Long> DATE_HOUR = new SelectableColumn<Long>("DATE",  0L) {
        @Override
        public List<Long> select(Criteria data) {
            List<Long> tags = new ArrayList<>(1);
            if (!(data instanceof HandsFreeDetectionModel)) {
                return tags;
            }

            HandsFreeDetectionModel model = (HandsFreeDetectionModel) data;

            Calendar cal = GregorianCalendar.getInstance();
            cal.setTimeInMillis(model.getTimestamp());
            // The zone is changed after the instant is set. The calendar recomputes its fields on
            // the next get, so the minute read below is the UTC minute, not the device-local one.
            cal.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Subtracting the current minute count moves back to the top of the hour. For example,
            // at 5,400,000 ms (01:30 UTC) the minute is 30, so 30 minutes are removed; zeroing
            // seconds and milliseconds then gives 3,600,000.
            cal.add(Calendar.MINUTE, -(cal.get(Calendar.MINUTE)));
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            tags.add(cal.getTimeInMillis());

            return tags;
        }
    };

    public static final SelectableColumn<Long> NETSTATE = new SelectableColumn<Long>("NETSTATE", 0L) {
        @Override
        public List<Long> select(Criteria data) {
            List<Long> tags = new ArrayList<>(1);
            if (!(data instanceof HandsFreeDetectionModel)) {
                return tags;
            }

            // Stored as the ordinal of the network status, so inserting or reordering constants in
            // that enum changes the meaning of values already in the table.
            tags.add((long) ((HandsFreeDetectionModel) data).getNetstate().ordinal());
            return tags;
        }
    };

    public static final SelectableColumn<Long> AGGREGATE_BEARER = new SelectableColumn<Long>("AGGREGATE_BEARER", 0L) {
        @Override
        public List<Long> select(Criteria data) {
            List<Long> tags = new ArrayList<>(1);
            if (!(data instanceof HandsFreeDetectionModel)) {
                return tags;
            }

            // Uses the generation as it is set on the model; insert replaces it with the radio
            // bearer generation during a voice call.
            tags.add((long) ((HandsFreeDetectionModel) data).getNetworkGeneration().ordinal());
            return tags;
        }
    };

    public static final SelectableColumn<Long> VOICE_CALL = new SelectableColumn<Long>("VOICE_CALL", 0L) {
        @Override
        public List<Long> select(Criteria data) {
            List<Long> tags = new ArrayList<>(1);
            if (!(data instanceof HandsFreeDetectionModel)) {
                return tags;
            }

            // ordinal() is called directly on each getter result, so every enum these columns read
            // must be non-null before the model is inserted.
            tags.add((long) ((HandsFreeDetectionModel) data).getCallStatus().ordinal());
            return tags;
        }
    };

    public static final SelectableColumn<Long> WIFI_STATUS = new SelectableColumn<Long>("WIFI_STATUS", 0L) {
        @Override
        public List<Long> select(Criteria data) {
            List<Long> tags = new ArrayList<>(1);
            if (!(data instanceof HandsFreeDetectionModel)) {
                return tags;
            }

            tags.add((long) ((HandsFreeDetectionModel) data).getWiFiStatus().ordinal());
            return tags;
        }
    };

    public static final SelectableColumn<Long> PROXIMITY = new SelectableColumn<Long>("PROXIMITY", 0L) {
        @Override
        public List<Long> select(Criteria data) {
            List<Long> tags = new ArrayList<>(1);
            if (!(data instanceof HandsFreeDetectionModel)) {
                return tags;
            }

            tags.add((long) ((HandsFreeDetectionModel) data).getProximityType().ordinal());
            return tags;
        }
    };

    /**
     * Despite the column name, the tag is the ordinal of the model's activity type.
     */
    public static final SelectableColumn<Long> USER_LOCATION = new SelectableColumn<Long>("USER_LOCATION", 0L) {
        @Override
        public List<Long> select(Criteria data) {
            List<Long> tags = new ArrayList<>(1);
            if (!(data instanceof HandsFreeDetectionModel)) {
                return tags;
            }

            tags.add((long) ((HandsFreeDetectionModel) data).getActivityType().ordinal());
            return tags;
        }
    };

    public static final SelectableColumn<Long> HANDS_FREE_TYPE = new SelectableColumn<Long>("HANDS_FREE_TYPE",  0L) {
        @Override
        public List<Long> select(Criteria data) {
            List<Long> tags = new ArrayList<>(1);
            if (!(data instanceof HandsFreeDetectionModel)) {
                return tags;
            }

            tags.add((long) ((HandsFreeDetectionModel) data).getHandsFreeType().ordinal());
            return tags;
        }
    };

    /**
     * Unlike the other columns, this one is built with -1L as its second argument. Its tag is the
     * raw slot number, not an ordinal.
     */
    public static final SelectableColumn<Long> SIM_SLOT = new SelectableColumn<Long>("SIM_SLOT", -1L) {
        @Override
        public List<Long> select(Criteria data) {
            List<Long> tags = new ArrayList<>(1);
            if (!(data instanceof HandsFreeDetectionModel)) {
                return tags;
            }
            tags.add((long) ((HandsFreeDetectionModel) data).getSimSlotIdentifier());
            return tags;
        }
    };
}
