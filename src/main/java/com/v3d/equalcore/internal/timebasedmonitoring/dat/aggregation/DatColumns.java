/*
 * Defines the four dimension columns of the DAT aggregation cube: the hour-start date, the
 * aggregated bearer code, the data state and the SIM slot id. Each column's select splits the
 * criteria, taken as EQCommonData, with TbmDataSplitter.splitIntoHours and returns one value per
 * resulting time range. Only DATE varies between ranges. The other three repeat one value read
 * from the criteria, so every range of a record shares them. DatKpiStore registers these columns
 * as its dimensions.
 */
package com.v3d.equalcore.internal.timebasedmonitoring.dat.aggregation;

import com.v3d.equalcore.external.manager.result.data.EQCommonData;
import com.v3d.equalcore.external.manager.result.data.full.EQTbmDATData;
import com.v3d.equalcore.external.manager.result.data.full.EQTbmRATData;
import com.v3d.equalcore.internal.cube.Criteria;
import com.v3d.equalcore.internal.cube.SelectableColumn;
import com.v3d.equalcore.internal.provider.impl.applications.volume.cube.model.input.TimeRange;
import com.v3d.equalcore.internal.timebasedmonitoring.common.TbmDataSplitter;
import com.v3d.equalcore.internal.utils.NetworkEnumMapper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class DatColumns extends TbmDataSplitter {
    // Start of each time range, truncated to the hour
    public static final SelectableColumn<Long> DATE = new SelectableColumn<Long>("DATE", 0L) {
        @Override
        public List<Long> select(Criteria criteria) {
            // One Calendar is reused for every range, and it uses the default time zone, so the
            // hour boundary is a local one.
            Calendar instance = GregorianCalendar.getInstance();
            List<TimeRange> dateRows = DatColumns.getDateRows((EQCommonData) criteria);
            ArrayList arrayList = new ArrayList(dateRows.size());
            for (TimeRange timeRange : dateRows) {
                instance.setTimeInMillis(timeRange.getStartTimeInMillis());
                // Fields 12, 13 and 14 are Calendar.MINUTE, SECOND and MILLISECOND, so a range
                // starting at 14:37:12.500 becomes 14:00:00.000 of the same day.
                instance.set(12, 0);
                instance.set(13, 0);
                instance.set(14, 0);
                arrayList.add(Long.valueOf(instance.getTimeInMillis()));
            }
            return arrayList;
        }
    };
    public static final SelectableColumn<Long> AGG_BEARER = new SelectableColumn<Long>("AGGBEARER", 0L) {
        @Override
        public List<Long> select(Criteria criteria) {
            List<TimeRange> aggBearerRows = DatColumns.getAggBearerRows((EQCommonData) criteria);
            ArrayList arrayList = new ArrayList(aggBearerRows.size());
            for (TimeRange timeRange : aggBearerRows) {
                // The bearer radio is mapped to its numeric network-generation code and repeated
                // once per range; the range itself is not read.
                arrayList.add(Long.valueOf(NetworkEnumMapper.NetworkGenerationMapper.networkGenerationToCode(((EQTbmDATData) criteria).getAggBearerRadio())));
            }
            return arrayList;
        }
    };
    public static final SelectableColumn<Long> DATA_STATE = new SelectableColumn<Long>("DATASTATE", 0L) {
        @Override
        public List<Long> select(Criteria criteria) {
            List<TimeRange> dataStateRows = DatColumns.getDataStateRows((EQCommonData) criteria);
            ArrayList arrayList = new ArrayList(dataStateRows.size());
            for (TimeRange timeRange : dataStateRows) {
                // The record's data state is copied onto every range row, so it becomes a grouping
                // dimension for each of them.
                arrayList.add(Long.valueOf(((EQTbmDATData) criteria).getDataState()));
            }
            return arrayList;
        }
    };
    public static final SelectableColumn<Long> SLOT_ID = new SelectableColumn<Long>("SLOT_ID", 0L) {
        @Override
        public List<Long> select(Criteria criteria) {
            List<TimeRange> slotIdRows = DatColumns.getSlotIdRows((EQCommonData) criteria);
            ArrayList arrayList = new ArrayList(slotIdRows.size());
            for (TimeRange timeRange : slotIdRows) {
                // The value written here is the SLOT_ID that DatKpiStore filters and deletes by,
                // so it decides which slot's query reports this row.
                arrayList.add(Long.valueOf(((EQTbmRATData) criteria).getSimSlotId()));
            }
            return arrayList;
        }
    };

    /**
     * All four row helpers make the same splitter call on the same record, so each column yields
     * one entry per range of that split.
     */
    public static List getDateRows(EQCommonData data) {
        return TbmDataSplitter.splitIntoHours(data);
    }

    public static List getAggBearerRows(EQCommonData data) {
        return TbmDataSplitter.splitIntoHours(data);
    }

    public static List getDataStateRows(EQCommonData data) {
        return TbmDataSplitter.splitIntoHours(data);
    }

    public static List getSlotIdRows(EQCommonData data) {
        return TbmDataSplitter.splitIntoHours(data);
    }
}
