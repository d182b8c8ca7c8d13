package com.v3d.equalcore.internal.comlink;

import com.v3d.equalcore.internal.kpi.base.EQComlinkKpi;

import java.util.ArrayList;

/**
 * Class to hold comlink result list
 *
 */
public class ComlinkKpiHolder {

	/**
	 * Starts empty, which is also what callers get for a 304 response. setKpis stores the given
	 * list itself, not a copy.
	 */
	public ArrayList<EQComlinkKpi> kpis;
	
	/**
	 * Constructor for ComlinkKpiHolder
	 */
	public ComlinkKpiHolder() {
		kpis = new ArrayList<EQComlinkKpi>();
	}
	
	/**
	 * 
	 * @return the result list
	 */
	public ArrayList<EQComlinkKpi> getKpis() {
		return kpis;
	}
	
	/**
	 * 
	 * @param pKpis is the kpi list
	 */
	public void setKpis(ArrayList<EQComlinkKpi> pKpis) {
		kpis = pKpis;
	}

}
