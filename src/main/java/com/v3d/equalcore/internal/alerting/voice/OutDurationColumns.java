package com.v3d.equalcore.internal.alerting.voice;

import com.v3d.equalcore.external.manager.result.data.full.EQVoiceData;
import com.v3d.equalcore.internal.kpi.enums.EQDirection;
import com.v3d.equalcore.internal.cube.ColumnFormatters;
import com.v3d.equalcore.internal.cube.Column;
import com.v3d.equalcore.internal.cube.Criteria;
import com.v3d.equalcore.internal.cube.FormattedColumn;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class OutDurationColumns {

    public static final FormattedColumn<Long> outDurationColumn = new FormattedColumn<Long>("OUT_DURATION", ColumnFormatters.ADD, 0l) {
        @Override
        public List<Long> select(Criteria criteria) {
            ArrayList<Long> metrics = new ArrayList<>(1);
            EQVoiceData input = (EQVoiceData) criteria;
            // Values are produced per interval from the same split as DATE, so both lists keep the
            // same length and pair up by position. The first interval of an outgoing call gets the
            // call's speech time, later intervals get zero.
            if (input.getCallDirection() == EQDirection.OUTGOING.getKey()) {

                // Values loop
                for (Date intervalDate : Column.splitIntoIntervals(input.getDate(), input.getDuration(), 5).keySet()) {
                    metrics.add(metrics.isEmpty() ? Long.valueOf(input.getSpeechTime()) : Long.valueOf(0L));
                }
            } else {
                // Values loop
                for (Date intervalDate : Column.splitIntoIntervals(input.getDate(), input.getDuration(), 5).keySet()) {
                    // Calls that are not outgoing add one null per interval, keeping the list
                    // aligned with the date list.
                    metrics.add(null);
                }
            }

            return metrics;
        }
    };
}
