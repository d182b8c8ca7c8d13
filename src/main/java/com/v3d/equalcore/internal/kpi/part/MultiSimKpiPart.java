package com.v3d.equalcore.internal.kpi.part;

import java.util.ArrayList;

/**
 * This class contains information about multi sim.
 *
 */

public class MultiSimKpiPart extends KpiPart
{
    /**
     * An array list with every sim informations
     */
    public ArrayList<EQSimKpiPart> mSimKpiParts = new ArrayList<EQSimKpiPart>();

    /**
     * Creates an empty part.
     */
    public MultiSimKpiPart()
    {
        super();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getId()
    {
        // Always 0; this part has no database id of its own.
        return 0;
    }

    /**
     * return an array list with all sim informations.
     * @return an array list of sim info for any slot sim.
     */
    public ArrayList<EQSimKpiPart> getSimKpiParts()
    {
        // Returns the live list, so changes made by the caller show up here and in toString.
        return mSimKpiParts;
    }

    /**
     * Set array list of all sim informations.
     * @param pSimKpiParts a list of sim informations.
     */
    public void setSimKpiParts(ArrayList<EQSimKpiPart> pSimKpiParts)
    {
        // Stores the reference as given; a null list is kept and prints as "null".
        this.mSimKpiParts = pSimKpiParts;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return "MultiSimKpiPart{" + "mSimKpiParts=" + mSimKpiParts + '}';
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String formatKpi()
    {
        return toString();
    }
}
