/*
 * Builds the key columns of the RAT table from one RAT event. For each TimeRange from
 * splitIntoHours, a row gets the range start truncated to the hour, the network state, a numeric
 * code for the aggregated bearer and the SIM slot id. Only the date depends on the range. The
 * other three repeat one event value per range, so every column has the same length.
 * RatKpiAggregator filters on the slot, groups on date, netstate and bearer, and deletes by date.
 */
package com.v3d.equalcore.internal.timebasedmonitoring.rat.aggregation;

import com.v3d.equalcore.external.manager.result.data.EQCommonData;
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

/**
 * Define the columns used in the RAT db table.
 * 
 **/
public class RatTbmColumns extends TbmDataSplitter
{
	public static final SelectableColumn<Long> dateColumn = new SelectableColumn<Long>("DATE", 0L)
	{
		@Override
		public List<Long> select(Criteria pCriteria)
		{
			// One calendar in the default time zone is reused for every range. Each pass
			// overwrites its time, so no state carries over between ranges.
			Calendar sCalendar = GregorianCalendar.getInstance();
			List<TimeRange> rows = RatTbmColumns.getDateRows((EQCommonData)pCriteria);
			List<Long> res = new ArrayList<Long>(rows.size());
			for(TimeRange row: rows)
			{
				sCalendar.setTimeInMillis(row.getStartTimeInMillis());

				// Truncate to the hour
				sCalendar.set(Calendar.MINUTE, 0);
				sCalendar.set(Calendar.SECOND, 0);
				sCalendar.set(Calendar.MILLISECOND, 0);

				// Hour and date fields are kept, so 14:37:12.345 becomes 14:00:00.000 of the same
				// day. Ranges starting in the same hour therefore share one DATE value.
				res.add(Long.valueOf(sCalendar.getTimeInMillis()));
			}
			return res;
		}
	};
	public static List<TimeRange> getDateRows(EQCommonData event)
	{
		return splitIntoHours(event);
	}

	public static final SelectableColumn<Long> netstateColumn = new SelectableColumn<Long>("NETSTATE", 0L)
	{
		@Override
		public List<Long> select(Criteria pCriteria)
		{
			List<TimeRange> rows = RatTbmColumns.getNetstateRows((EQCommonData)pCriteria);
			List<Long> res = new ArrayList<Long>(rows.size());
			for(TimeRange row: rows)
			{
				res.add(Long.valueOf(((EQTbmRATData)pCriteria).getNetstat()));
			}
			return res;
		}
	};
	public static List<TimeRange> getNetstateRows(EQCommonData event)
	{
		return splitIntoHours(event);
	}

	public static final SelectableColumn<Long> aggBearerColumn = new SelectableColumn<Long>("AGGBEARER", 0L)
	{
		@Override
		public List<Long> select(Criteria pCriteria)
		{
			List<TimeRange> rows = RatTbmColumns.getAggBearerRows((EQCommonData)pCriteria);
			List<Long> res = new ArrayList<Long>(rows.size());
			for(TimeRange row: rows)
			{
				// The column holds Long, so getAggBearerRadio is stored as the numeric code that
				// NetworkEnumMapper gives for it.
				res.add(Long.valueOf(NetworkEnumMapper.NetworkGenerationMapper.networkGenerationToCode(((EQTbmRATData)pCriteria).getAggBearerRadio())));
			}
			return res;
		}
	};
	public static List<TimeRange> getAggBearerRows(EQCommonData event)
	{
		return splitIntoHours(event);
	}
	
	public static final SelectableColumn<Long> slotIdColumn = new SelectableColumn<Long>("SLOT_ID", 0L)
	{
		@Override
		public List<Long> select(Criteria pCriteria)
		{
			List<TimeRange> rows = RatTbmColumns.getSlotIdRows((EQCommonData)pCriteria);
			List<Long> res = new ArrayList<Long>(rows.size());
			for(TimeRange row: rows)
			{
				// RatKpiAggregator matches this slot id against pIMSI when it reads and deletes
				// rows.
				res.add(Long.valueOf(((EQTbmRATData)pCriteria).getSimSlotId()));
			}
			return res;
		}
	};
	public static List<TimeRange> getSlotIdRows(EQCommonData event)
	{
		return splitIntoHours(event);
	}

}
