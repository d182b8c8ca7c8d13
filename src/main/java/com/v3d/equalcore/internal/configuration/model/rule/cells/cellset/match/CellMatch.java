package com.v3d.equalcore.internal.configuration.model.rule.cells.cellset.match;

/**
 * Interface for cell matching
 */
public interface CellMatch {

    /**
     * Check if two cells match using the same CellMatch method
     *
     * @param cell Cell match to match against
     * @return TRUE if cells match, FALSE otherwise
     */
    boolean matchesCell(CellMatch cell);

}
