/*
 * Defines the two measure columns of the DAT cube: how long each time range lasts and which event
 * triggered the record. Both split the criteria with TbmDataSplitter.splitIntoHours, like the
 * dimension columns. Each therefore produces one value per range, matching the DATE, bearer, data
 * state and slot entries.
 */
package com.v3d.equalcore.internal.timebasedmonitoring.dat.aggregation;

import com.v3d.equalcore.external.manager.result.data.EQCommonData;
import com.v3d.equalcore.external.manager.result.data.full.EQTbmDATData;
import com.v3d.equalcore.internal.cube.ColumnFormatters;
import com.v3d.equalcore.internal.cube.Criteria;
import com.v3d.equalcore.internal.cube.FormattedColumn;
import com.v3d.equalcore.internal.provider.impl.applications.volume.cube.model.input.TimeRange;
import com.v3d.equalcore.internal.timebasedmonitoring.common.TbmDataSplitter;

import java.util.ArrayList;
import java.util.List;

public final class DatDurationColumns extends TbmDataSplitter {

    /**
     * Stores each range's length in milliseconds under DAT_DURATION_NAME, the column that
     * DatKpiStore sums per group and requires to be above zero.
     */
    public static final FormattedColumn<Long> DAT_DURATION = new FormattedColumn<Long>("DAT_DURATION_NAME", ColumnFormatters.ADD, 0L) {
        @Override
        public List<Long> select(Criteria criteria) {
            List<TimeRange> durationRows = DatDurationColumns.getDurationRows((EQCommonData) criteria);
            ArrayList arrayList = new ArrayList(durationRows.size());
            for (TimeRange timeRange : durationRows) {
                arrayList.add(Long.valueOf(timeRange.getDurationInMillis()));
            }
            return arrayList;
        }
    };
    /**
     * Repeats the record's event id on every range; it is stored, but the KPI query never selects
     * it.
     */
    public static final FormattedColumn<Long> DAT_EVENT_TRIGGER = new FormattedColumn<Long>("DAT_EVENT_TRIGGER", ColumnFormatters.PLAIN_LONG, 0L) {
        @Override
        public List<Long> select(Criteria criteria) {
            List<TimeRange> eventTriggerRows = DatDurationColumns.getEventTriggerRows((EQCommonData) criteria);
            ArrayList arrayList = new ArrayList(eventTriggerRows.size());
            for (TimeRange timeRange : eventTriggerRows) {
                arrayList.add(Long.valueOf(((EQTbmDATData) criteria).getEventId()));
            }
            return arrayList;
        }
    };

    public static List getDurationRows(EQCommonData data) {
        return TbmDataSplitter.splitIntoHours(data);
    }

    public static List getEventTriggerRows(EQCommonData data) {
        return TbmDataSplitter.splitIntoHours(data);
    }
}
