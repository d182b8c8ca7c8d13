package com.v3d.equalcore.internal.cube.battery;

import com.v3d.equalcore.external.manager.result.data.EQCommonData;
import com.v3d.equalcore.internal.cube.Criteria;
import com.v3d.equalcore.internal.cube.SelectableColumn;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Date Dimension for Olap Cube
 */
public class DateDimension {
    /**
     * Date column, aligned on 10 minutes in UTC
     */
    public static final SelectableColumn<Long> dateKey = new SelectableColumn<Long>("DATE", 0L) {
        @Override
        public List<Long> select(Criteria anDatum) {
            ArrayList<Long> returnedFields = new ArrayList<Long>(1);

            // Get date
            Calendar dataCal = GregorianCalendar.getInstance();
            dataCal.setTime(((EQCommonData)anDatum).getDate());

            // The instant is set first and the zone second, so the minute, second and millisecond
            // fields below are read in UTC, not the device zone.
            dataCal.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Remove the last numbers in the GMT minute to be always aligned on the hour/10mn
            dataCal.add(Calendar.MINUTE, -(dataCal.get(Calendar.MINUTE) % 10));
            // Example: 10:27:45.123 UTC gives minute 27; 27 % 10 = 7 is subtracted, giving
            // 10:20:00.000.
            dataCal.set(Calendar.SECOND, 0);
            dataCal.set(Calendar.MILLISECOND, 0);

            returnedFields.add(dataCal.getTimeInMillis());

            return returnedFields;
        }
    };

}
