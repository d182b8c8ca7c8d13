package com.v3d.equalcore.internal.timebasedmonitoring.rat.aggregation;

import android.database.Cursor;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.base.EQTbmKpi;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.cube.SelectableColumn;
import com.v3d.equalcore.internal.cube.FormattedColumn;
import com.v3d.equalcore.internal.timebasedmonitoring.common.TbmAggregationMode;
import com.v3d.equalcore.internal.timebasedmonitoring.common.TbmAggregationStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Stores RAT usage in the "RAT" table. Each row is keyed by hour, netstate, aggregated bearer and
 * SIM slot, and holds a duration and the event trigger.
 */
public class RatKpiAggregator extends TbmAggregationStore
{
	/**
	 * Init RatKpiAggregator with possibility to GET and INSERT over TBM data
	 * @param pDatabase database
	 */
	public RatKpiAggregator(SQLiteDatabase pDatabase)
	{
		super(pDatabase, "RAT", 32L);

		// Add columns
		ArrayList<SelectableColumn> sColumns = new ArrayList<SelectableColumn>(3);
		ArrayList<FormattedColumn> fColumns = new ArrayList<FormattedColumn>(3);

		// SECTION - Key columns
		sColumns.add(RatTbmColumns.dateColumn);
		// Each key and value column below must yield the same number of rows, in the same order.
		// Each select builds one entry per splitIntoHours slice, so row i of every column
		// describes the same slice.
		sColumns.add(RatTbmColumns.netstateColumn);
		sColumns.add(RatTbmColumns.aggBearerColumn);
		sColumns.add(RatTbmColumns.slotIdColumn);
		// !SECTION

		// SECTION - Value columns
		fColumns.add(RatDurationColumns.durationColumn);
		fColumns.add(RatDurationColumns.eventTriggerColumn);
		// !SECTION

		// Add fields
		addFields(sColumns, fColumns);
	}

	/**
	 * Get the aggregated KPIs of a SIM slot
	 * @param pIMSI SIM slot id
	 * @param pAggMode aggregate mode
	 * @return the list of KPIs
	 */
	public List<EQKpiInterface> getKpis(int pIMSI, int pAggMode)
	{
		TbmAggregationMode sAggMode = TbmAggregationMode.getTbmAggregationMode(pAggMode);
		return this.queryKpis(pIMSI, sAggMode);
	}

	/**
	 * Get the KPIs stored before the start of the current period,
	 * grouped by aggregated date, netstate and bearer, then delete them
	 * @param pIMSI SIM slot id
	 * @param pRatTbmMode aggregate mode
	 * @return the list of KPIs
	 */
	private List<EQKpiInterface> queryKpis(int pIMSI, TbmAggregationMode pRatTbmMode)
	{
		// Create list
		List<EQKpiInterface> sKpis = new ArrayList<EQKpiInterface>();

		// Only rows dated before the current period start are read and then deleted. The period
		// still in progress keeps accumulating.
		long aEndTime = getCurrentPeriodStart(pRatTbmMode);

		// Create SQL query
		String sSQL = "SELECT "
				+ getDateColumnType(pRatTbmMode) + "(" + "DATE" + "/1000, 'unixepoch', 'localtime') AS AGG_DATE, "
				+ "NETSTATE" + " AS " + "NETSTATE" + ", "
				+ "AGGBEARER" + " AS " + "AGGBEARER" + ", "
				+ "DATE" + " AS " + "DATE" + ", "
				+ "SUM(" + "RAT_DURATION_NAME" + ") AS " + "RAT_DURATION_NAME" + " "
				+ "FROM " + getTable() + " "
				+ "WHERE " + "SLOT_ID" + " = " + pIMSI + " "
				+ "AND " + "RAT_DURATION_NAME" + " > 0 "
				+ "AND " + "DATE" + " < " + aEndTime + " "
				+ "GROUP BY AGG_DATE, " + "NETSTATE" + ", " + "AGGBEARER" + ";";
		// SLOT_ID and the end time are concatenated into the SQL text. Both are numeric, so no
		// quoting is involved. DATE is not aggregated, so SQLite returns it from one row of each
		// group.
		EQLog.v("V3D-EQ-TBM", "getTbmOrderedByNetstate: " + sSQL);

		// Execute query
		Cursor sCursor = this.database.rawQuery(sSQL, null);

		// Scan results
		if(sCursor.getCount() > 0)
		{
			// One KPI is built per (aggregated date, netstate, bearer) group.
			if(sCursor.moveToFirst())
			{
				do
				{
					EQTbmKpi sKpi = new EQTbmKpi(EQService.TBM_BEARER);
					// The session id is the period start of that group's DATE. This relies on
					// truncateToPeriod putting every row of a group in the same period as
					// AGG_DATE.
					sKpi.setSessionId(truncateToPeriod(sCursor.getLong(sCursor.getColumnIndex("DATE")) , pRatTbmMode));
					// A group only forms from rows with a positive duration, so the SUM is never
					// null here.
					sKpi.getTbmKpiPart().setDuration(Long.valueOf(sCursor.getString(sCursor.getColumnIndex("RAT_DURATION_NAME"))));
					sKpi.setEventId(EQKpiEvents.AGGREGATED_KPI);
					sKpi.getTbmKpiPart().addValue(EQKpiEvents.RADIO_BEARER_CHANGED, sCursor.getString(sCursor.getColumnIndex("AGGBEARER")));
					sKpi.getTbmKpiPart().addValue(EQKpiEvents.RADIO_NETSTAT_CHANGED, sCursor.getString(sCursor.getColumnIndex("NETSTATE")));

					sKpis.add(sKpi);
				}
				while(sCursor.moveToNext());
			}
		}
		// The cursor is closed before the delete. The delete runs even when nothing was found.
		// Rows before aEndTime are removed after reading, so the same data is returned only once.
		sCursor.close();
		deleteOldData(pIMSI, aEndTime);

		return sKpis;
	}

	/**
	 * Clean old data of a SIM slot before a date
	 * @param pIMSI SIM slot id
	 * @param aEndTime end time
	 */
	private void deleteOldData(int pIMSI, long aEndTime)
	{
		// Create delete SQL
		String sSQL = "DELETE FROM " + getTable() + " "
				+ "WHERE " + "SLOT_ID" + " = " + pIMSI + " "
				+ "AND " + "DATE" + " < " + aEndTime
				+ ";";
		EQLog.v("V3D-EQ-TBM", String.format(Locale.US, "Removing old data:" + sSQL));

		// Exec SQL
		this.database.execSQL(sSQL);
	}
}
