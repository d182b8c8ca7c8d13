package com.v3d.equalcore.internal.services.usermetrics.cubes.bearer;

import com.v3d.equalcore.internal.cube.Criteria;
import com.v3d.equalcore.internal.cube.SelectableColumn;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class BearerDimensions {

    /**
     * Store the first hour of the day indicated by timestamp from {@link RadioBearerSample} object
     */
    public static final SelectableColumn<Long> DATE_DIMENSION = new SelectableColumn<Long>("DATE", 0l) {
        @Override
        public List<Long> select(Criteria criteria) {
            List<Long> dates = new ArrayList<>(1);
            // Any other criteria gives an empty list, not null.
            if (criteria instanceof RadioBearerSample) {
                RadioBearerSample sample = (RadioBearerSample) criteria;
                Calendar calendar = GregorianCalendar.getInstance();
                // The zone is set before the time, so the fields below are computed and cleared
                // in UTC. For example, 90061000 ms (one day, 1 h 1 min 1 s) becomes 86400000.
                calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
                calendar.setTimeInMillis(sample.getTimestamp());
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                dates.add(calendar.getTimeInMillis());
            }
            return dates;
        }
    };

}
