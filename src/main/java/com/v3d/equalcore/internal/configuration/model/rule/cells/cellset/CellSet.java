package com.v3d.equalcore.internal.configuration.model.rule.cells.cellset;

import com.v3d.equalcore.internal.configuration.model.rule.cells.cellset.match.CellMatch;

import java.util.ArrayList;

/**
 * Cellset available for configuration
 */
public class CellSet {

    /**
     * List of match for the cells
     */
    public final ArrayList<CellMatch> cells;

    /**
     * Technology
     */
    public final int technology;

    /**
     * Cell ID
     */
    public final int cellId;
    /**
     * Area code
     */
    public final int areaCode;
    /**
     * Country code
     */
    public final int countryCode;
    /**
     * Network code
     */
    public final int networkCode;


    /**
     * Constructor
     *
     * @param cellId      Cell ID
     * @param areaCode    Area code
     * @param countryCode Country code
     * @param networkCode Network code
     * @param technology  Single technology
     * @param cells       match conditions
     */
    public CellSet(int cellId, int areaCode, int countryCode, int networkCode, int technology, ArrayList<CellMatch> cells) {
        // Fields are stored as given; cellId and technology are kept but play no part in matches.
        this.cellId = cellId;
        this.areaCode = areaCode;
        this.countryCode = countryCode;
        this.networkCode = networkCode;
        this.technology = technology;
        // A null list becomes an empty one, so matches can read sizes without a null check.
        if (cells == null)
            this.cells = new ArrayList<>(0);
        else
            this.cells = cells;
    }

    /**
     * @return List of match for the cells
     */
    public ArrayList<CellMatch> getCells() {
        return cells;
    }

    /**
     * @return Cell ID
     */
    public int getCellId() {
        return cellId;
    }

    /**
     * @return Technology
     */
    public int getTechnology() {
        return technology;
    }

    /**
     * @return Country code
     */
    public int getCountryCode() {
        return countryCode;
    }

    /**
     * @return Area code
     */
    public int getAreaCode() {
        return areaCode;
    }

    /**
     * @return Network code
     */
    public int getNetworkCode() {
        return networkCode;
    }

    /**
     * Check if cell matches definition
     *
     * @param cell Original cell
     * @return TRUE is the original cell corresponds to the definition or FALSE otherwise
     */
    public boolean matches(CellSet cell) {
        // cellId and technology are not compared. The other cell set must not be null.
        if (areaCode == cell.areaCode && countryCode == cell.countryCode && networkCode == cell.networkCode && cells.size() == cell.cells.size()) {
            // Each match here needs at least one counterpart in the other list. With equal sizes,
            // duplicates can still pass: {A, A} against {A, B} is true.
            for (CellMatch match : cells) {
                boolean ok = false;
                for (CellMatch cm : cell.cells)
                    if (match.matchesCell(cm))
                        ok = true;
                if (!ok)
                    return false;
            }
            return true;
        }
        return false;
    }

}
