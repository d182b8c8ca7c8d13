/*
 * Connects RAT KPI events to a RatKpiAggregator. New and updated events are written through it
 * with "DATE" as the column argument, and getKpis reads the aggregated results back and logs
 * whether any were found.
 */
package com.v3d.equalcore.internal.timebasedmonitoring.rat.aggregation;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.cube.Criteria;
import com.v3d.equalcore.internal.cube.CubeCache;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.timebasedmonitoring.TbmKpiListener;

import java.util.List;

public class RatTbmDataProvider implements TbmKpiListener
{
	public final RatKpiAggregator aggregator;

	public RatTbmDataProvider(RatKpiAggregator pRatAggregator)
	{
		this.aggregator = pRatAggregator;
	}

	@Override
	public void onKpi(Criteria pCriteria, CubeCache.InsertListener pInsertListener)
	{
		this.aggregator.insertDataInternal(true, pCriteria, "DATE", pInsertListener);
	}

	@Override
	public void onKpiUpdated(Criteria pCriteria, CubeCache.InsertListener pInsertListener)
	{
		this.aggregator.insertDataAsync(pCriteria, "DATE", pInsertListener);
	}

	@Override
	public List<EQKpiInterface> getKpis(int pIMSI, int pRatTbmMode)
	{
		EQLog.d("V3D-EQ-TBM_RAT", "getData()");
		// After reading, the aggregator deletes this slot's rows whose DATE is before
		// getCurrentPeriodStart. Rows already returned are therefore never returned by a later
		// call.
		List<EQKpiInterface> res = this.aggregator.getKpis(pIMSI, pRatTbmMode);
		if(res.size() > 0)
		{
			EQLog.i("V3D-EQ-TBM_RAT", "Found RAT results : " + res.toString());
		}
		else
		{
			EQLog.i("V3D-EQ-TBM_RAT", "No Results Found for RAT");
		}
		return res;
	}

}
