/*
 * Defines the DURATION cube column, with ColumnFormatters.ADD as its formatter. It turns an event
 * into the values of the interval map that Column.splitIntoIntervals returns, called with the same
 * date, duration and 5 as the NETSTAT and TECHNO columns.
 */
package com.v3d.equalcore.internal.coverage.cube;

import com.v3d.equalcore.external.manager.result.data.EQCommonData;
import com.v3d.equalcore.internal.cube.FormattedColumn;
import com.v3d.equalcore.internal.cube.ColumnFormatters;
import com.v3d.equalcore.internal.cube.Criteria;
import com.v3d.equalcore.internal.cube.Column;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Duration column
 */
public final class DurationColumn {

    /** Duration */
    public static final FormattedColumn durationColumn = new FormattedColumn<Long>("DURATION", ColumnFormatters.ADD,0L) {

        @Override
        public List<Long> select(Criteria data) {
            ArrayList<Long> result = new ArrayList<>(1);
            // The cast is to EQCommonData, which supplies getDate and getDuration, so any Criteria
            // that is an EQCommonData works here, not only EQTbmRATData.
            EQCommonData tbmRATData = (EQCommonData) data;

            Map<Date, Long> durationIntervals = Column.splitIntoIntervals(tbmRATData.getDate(), tbmRATData.getDuration(), 5);
            result.addAll(durationIntervals.values());

            return result;
        }
    };
}
