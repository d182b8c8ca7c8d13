/*
 * Stores one netstat measurement as an ORMLite row: a session time, a session stop value and a
 * link to a radio part row. The three-argument constructor sets all three values, and formatKpi
 * hands back the toString text.
 */
package com.v3d.equalcore.internal.kpi.part;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.internal.utils.StringUtils;

/**
 * Part implementation associated with Netstat data kpi
 * 
 * Used to have detail on a Netstat data kpi
 */
@DatabaseTable(tableName = EQNetstatKpiPart.TABLE_NAME)
public class EQNetstatKpiPart extends KpiPart {

	public static final String FIELD_ID = "netstat_part_id";

	/** Table name for ORM */
	public final static String TABLE_NAME = "netstat_kpipart";
	
	/** Used for object serialization */
	public static final long serialVersionUID = 1L;
	
	/**
	 * The database assigns this id on insert, so it stays 0 until the row is first stored.
	 */
	@DatabaseField(columnName = "netstat_part_id", generatedId = true)
	public int mId;
	@DatabaseField(columnName = "netstat_session_time")
	public int mSessionTime;
	@DatabaseField(columnName = "netstat_session_stop")
	public int mSessionStop;
	/**
	 * ORMLite inserts the radio part along with this row if it is not yet stored, and reloads it
	 * on read; deleting that radio row also deletes this one.
	 */
	@DatabaseField(columnName = "kpibase_radio_cov", foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, columnDefinition = "integer references radio_kpipart (radio_part_id) on delete cascade")
	public EQRadioKpiPart mLastSeeUnderCoverage;

	/**
	 * Only for ORMLite, which builds rows through a no-argument constructor; fields stay 0 or null
	 * until loaded.
	 */
	@Deprecated
	public EQNetstatKpiPart() 
	{
	}
	
	/**
	 * Constructor
	 */
	public EQNetstatKpiPart(int nSessionTime, int nSessionStop, EQRadioKpiPart oLastSeeUnderCoverage) 
	{
		super();
		mSessionTime = nSessionTime;
		mSessionStop = nSessionStop;
		mLastSeeUnderCoverage = oLastSeeUnderCoverage;
	}

	/**
	 * @see com.v3d.equalcore.internal.kpi.part.KpiPart#formatKpi()
	 */
	@Override
	public String formatKpi() 
	{
		return this.toString();
	}

	/**
	 * @see com.v3d.equalcore.internal.kpi.part.KpiPart#getId()
	 */
	@Override
	public int getId() 
	{
		return mId;
	}
	
	/**
	 * @return the mLastSeeUnderCoverage
	 */
	public EQRadioKpiPart getLastSeeUnderCoverage() 
	{
		return mLastSeeUnderCoverage;
	}

	/**
	 * @return the mSessionStop
	 */
	public int getSessionStop() 
	{
		return mSessionStop;
	}

	/**
	 * @return the mSessionTime
	 */
	public int getSessionTime() 
	{
		return mSessionTime;
	}
				
	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() 
	{
		// Stop comes before time, so stop 2 and time 30 give "2;" followed by toNullableString's
		// text for 30.
		return mSessionStop + ";" +  StringUtils.toNullableString(Integer.valueOf(mSessionTime));
	}
}
