package com.v3d.equalcore.internal.kpi.part;

import java.util.ArrayList;

/**
 * Simple part to report transition of radio event
 */
public class EQRadioEventKpiPart extends KpiPart{
    /**
     *  Serial ID 
     */
    public static final long serialVersionUID = 1L;

    /*
     * Radio Kpi part list
     */
    public final ArrayList<EQRadioKpiPart> mRadioList    =  new ArrayList<>();

    /**
     * Constructor
     */
    public EQRadioEventKpiPart(){
        // do nothing
    }

    /**
     * Add event to radio list
     * @param rd Radio event to add
     */
    public void addRadioEvent(EQRadioKpiPart rd){
        // Locks on this instance while appending.
        synchronized(this){
            mRadioList.add(rd);
        }
    }

    public ArrayList<EQRadioKpiPart> getRadioEventList(){
        // Returns the live list, not a copy, so readers see later additions.
        return mRadioList;
    }

    @Override
    public int getId() {
        // -1 signals the part has no database row.
        return -1;//default not use DB for it
    }

    @Override
    public String formatKpi() {
        // null means this part has no formatted KPI text.
        return null; // nothing to be write
    }
}
