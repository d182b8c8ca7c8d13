package com.v3d.equalcore.internal.comlink;

import com.v3d.equalcore.internal.exception.EQTechnicalException;
import com.v3d.equalcore.internal.kpi.base.EQComlinkKpi;

import java.util.ArrayList;

/**
 * Comlink listener
 *
 */

public interface ComlinkKpiListener {
	/**
	 * this function is called when comlink kpis are loaded
	 */
	void onComlinkKpisLoaded(ArrayList<EQComlinkKpi> comlinks);

	/**
	 * this function is called when there is a technical error
	 */
	void onTechnicalError(EQTechnicalException pE);

}
