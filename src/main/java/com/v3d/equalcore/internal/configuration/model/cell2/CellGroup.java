package com.v3d.equalcore.internal.configuration.model.cell2;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Ordered list of cell descriptors.
 */
public class CellGroup {

    public final int id;
    public final String name;
    public final ArrayList<CellDescriptor> cells;

    public CellGroup(int id, String name, ArrayList<CellDescriptor> cells) {
        this.id = id;
        this.name = name;
        this.cells = cells;
    }

    public ArrayList<CellDescriptor> getCells() {
        return cells;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns false for null or when the list sizes differ.
     */
    public boolean isSameAs(CellGroup cg) {
        if (null == cg) return  false;
        boolean result  = id == cg.id && name.equals(cg.name);
        // Descriptors are compared pairwise by position, so the same cells in a different order do
        // not match.
        if (result && cells.size() == cg.cells.size()) {
            Iterator<CellDescriptor> it = cells.iterator();
            int index = 0;
            while (it.hasNext() && result) {
                CellDescriptor cd = it.next();
                result = cd.isSameAs(cg.getCells().get(index));
                index++;
            }
        } else result = false;
        return result;
    }
}
