/*
 * Defines the DATE dimension column for voice data, producing one day-start timestamp for each
 * interval that Column.splitIntoIntervals cuts from the data's date and duration.
 */
package com.v3d.equalcore.internal.alerting.voice;

import com.v3d.equalcore.external.manager.result.data.EQCommonData;
import com.v3d.equalcore.internal.cube.Column;
import com.v3d.equalcore.internal.cube.Criteria;
import com.v3d.equalcore.internal.cube.SelectableColumn;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public final class DateColumns {

    public static final SelectableColumn<Long> dateColumn = new SelectableColumn<Long>("DATE", 0l) {
        @Override
        public List<Long> select(Criteria criteria) {
            ArrayList<Long> caches = new ArrayList<>(1);
            EQCommonData input = (EQCommonData) criteria;

            // Values loop
            for (Date startDate : Column.splitIntoIntervals(input.getDate(), input.getDuration(), 5).keySet()) {
                Calendar date = GregorianCalendar.getInstance();
                date.setTime(startDate);

                // Transform the data to get dates at 00h00min
                date.set(Calendar.HOUR_OF_DAY, 0);
                date.set(Calendar.MINUTE, 0);
                date.set(Calendar.SECOND, 0);
                date.set(Calendar.MILLISECOND, 0);

                caches.add(date.getTimeInMillis());
            }

            return caches;
        }
    };
}
