/*
 * Supplies the two value columns of the RAT table. Each one turns a RAT event into one Long per
 * TimeRange from splitIntoHours: either the range's duration in milliseconds or the event id.
 * RatKpiAggregator registers both columns and sums the duration per date, netstate and bearer.
 */
package com.v3d.equalcore.internal.timebasedmonitoring.rat.aggregation;

import com.v3d.equalcore.external.manager.result.data.EQCommonData;
import com.v3d.equalcore.external.manager.result.data.full.EQTbmRATData;
import com.v3d.equalcore.internal.cube.ColumnFormatters;
import com.v3d.equalcore.internal.cube.Criteria;
import com.v3d.equalcore.internal.cube.FormattedColumn;
import com.v3d.equalcore.internal.provider.impl.applications.volume.cube.model.input.TimeRange;
import com.v3d.equalcore.internal.timebasedmonitoring.common.TbmDataSplitter;

import java.util.ArrayList;
import java.util.List;

/**
 * Define the value columns used in the RAT db table.
 * 
 **/
public final class RatDurationColumns extends TbmDataSplitter
{
	/**
	 * The cast of pCriteria to EQCommonData throws ClassCastException for any other type. The list
	 * holds exactly one duration per range, so it lines up with the key columns built from the
	 * same split.
	 */
	public static final FormattedColumn<Long> durationColumn = new FormattedColumn<Long>("RAT_DURATION_NAME", ColumnFormatters.ADD, 0L)
	{
		@Override
		public List<Long> select(Criteria pCriteria)
		{
			List<TimeRange> rows = RatDurationColumns.getDurationRows((EQCommonData)pCriteria);
			List<Long> res = new ArrayList<Long>(rows.size());
			for(TimeRange row: rows)
			{
				res.add(Long.valueOf(row.getDurationInMillis()));
			}
			return res;
		}
	};
	public static List<TimeRange> getDurationRows(EQCommonData event)
	{
		return splitIntoHours(event);
	}

	public static final FormattedColumn<Long> eventTriggerColumn = new FormattedColumn<Long>("RAT_EVENT_TRIGGER", ColumnFormatters.PLAIN_LONG, 0L)
	{
		@Override
		public List<Long> select(Criteria pCriteria)
		{
			List<TimeRange> rows = RatDurationColumns.getEventTriggerRows((EQCommonData)pCriteria);
			List<Long> res = new ArrayList<Long>(rows.size());
			for(TimeRange row: rows)
			{
				// The range itself is unused, so the same event id is added once per range; for
				// example, three ranges give three copies.
				res.add(Long.valueOf(((EQTbmRATData)pCriteria).getEventId()));
			}
			return res;
		}
	};
	public static List<TimeRange> getEventTriggerRows(EQCommonData event)
	{
		return splitIntoHours(event);
	}

}
