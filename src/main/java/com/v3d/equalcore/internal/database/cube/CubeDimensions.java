package com.v3d.equalcore.internal.database.cube;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.result.data.EQCommonData;
import com.v3d.equalcore.external.manager.result.data.common.EQLocation;
import com.v3d.equalcore.external.manager.result.data.common.EQSim;
import com.v3d.equalcore.internal.cube.Column;
import com.v3d.equalcore.internal.cube.Criteria;
import com.v3d.equalcore.internal.cube.SelectableColumn;
import com.v3d.equalcore.internal.utils.b0.QuadKeys;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Class to hold default columns that are used in many cubes
 *
 */
public class CubeDimensions {

    /**
     * Date dimension: for each interval of the event, the start of its day in UTC.
     */
    public static final SelectableColumn<Long> dateDimension = new SelectableColumn<Long>("DATE", 0L) {
        // Returns one value per interval from splitIntoIntervals. Intervals on the same day give
        // equal values, so the list may hold duplicates.
        @Override
        public List<Long> select(Criteria criteria) {
            // At least one column
            List<Long> sc = new ArrayList<>(1);

            // Split the event duration into intervals
            Map<Date, Long> intervals = Column.splitIntoIntervals(((EQCommonData) criteria).getDate(), ((EQCommonData) criteria).getDuration(), 5);

            // Process each interval
            for (Date key : intervals.keySet()) {
                // Time-of-day fields are cleared so every interval within a day maps to the same
                // millisecond value.
                Calendar date = GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"));
                date.setTime(key);
                date.setTimeZone(TimeZone.getTimeZone("UTC"));
                date.set(GregorianCalendar.HOUR_OF_DAY, 0);
                date.set(GregorianCalendar.MINUTE, 0);
                date.set(GregorianCalendar.SECOND, 0);
                date.set(GregorianCalendar.MILLISECOND, 0);

                // Add dimension
                sc.add(date.getTimeInMillis());
            }

            return sc;
        }
    };

    /**
     * Quadkey dimension: the event location's quadkey, once per interval of the event.
     * Returns null when the location is 0.0,0.0.
     */
    public static final SelectableColumn<String> quadkeyDimension = new SelectableColumn<String>("QUADKEY", "") {
        // The list has one quadkey per interval, so its size matches the date dimension for the
        // same event.
        @Override
        public List<String> select(Criteria criteria) {
            // At least one column
            List<String> sc = new ArrayList<>(1);

            // Split the event duration into intervals
            Map<Date, Long> intervals = Column.splitIntoIntervals(((EQCommonData) criteria).getDate(), ((EQCommonData) criteria).getDuration(), 5);

            EQCommonData eqLocation = (EQCommonData) criteria;
            EQLocation location = eqLocation.getLocation();
            // Both coordinates must be within 1e-7 of zero to be rejected. For example, 5e-8 and
            // -3e-8 is rejected, while 1e-6 and 0 is kept.
            if (Math.abs(location.getLatitude()) <= 1e-7 && Math.abs(location.getLongitude()) <= 1e-7) {
                //We want always valid geodata here. If data is 0.0,0.0 it is invalid or unknown and we don't want to show it as location
                EQLog.d("CubeHelper", String.format("[%s] Ignoring %s event due to null location. %s", getSqlName(), criteria.getClass().getSimpleName(), criteria));
                // Returns null, not an empty list, so callers must handle null.
                return null;
            }
            // Level 23 is computed once and repeated for each interval.
            String quadkey = QuadKeys.encodeQuadKey(location.getLatitude(), location.getLongitude(), 23);

            // Process each interval
            for (Date ignored : intervals.keySet()) {
                // Add dimension
                sc.add(quadkey);
            }
            return sc;
        }
    };

    /**
     * Subscription Id dimension, at most one item is returned.
     */
    public static final SelectableColumn<Long> subscriptionDimension = new SelectableColumn<Long>("SUBSCRIPTION_ID", -1L) {
        // Events that are not EQCommonData give an empty list; others give exactly one value.
        @Override
        public List<Long> select(Criteria criteria) {
            // At least one column
            List<Long> sc = new ArrayList<>(1);
            if (criteria instanceof EQCommonData) {
                EQSim eqSim = ((EQCommonData) criteria).getSim();
                if (eqSim != null && eqSim.getSubscriptionId() != null) {
                    sc.add((long) eqSim.getSubscriptionId());
                } else {
                    // -1 matches the column default and marks a missing SIM or subscription id.
                    sc.add(-1L);
                }
            }
            return sc;
        }
    };

}
