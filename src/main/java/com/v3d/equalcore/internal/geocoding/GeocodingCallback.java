package com.v3d.equalcore.internal.geocoding;

import com.v3d.equalcore.internal.kpi.EQKpiBase;

/**
 * Receives the outcome of one reverse-geocoding attempt for a KPI.
 */
public interface GeocodingCallback {
	
	/**
	 * Process success of Kpi geocoding
	 * @param pKpi
	 */
	public void onSuccess(EQKpiBase pKpi);

	/**
	 * Process failure of Kpi geocoding
	 */
	public void onFailure();

}
