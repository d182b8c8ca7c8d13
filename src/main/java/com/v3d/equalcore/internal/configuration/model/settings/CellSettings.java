package com.v3d.equalcore.internal.configuration.model.settings;

import com.v3d.equalcore.internal.configuration.model.GpsConfig;
import com.v3d.equalcore.internal.configuration.model.cell.CellLocation2;

import java.util.ArrayList;

/**
 * Settings holding a list of cells
 */
public class CellSettings implements Settings2 {


    /**
     * Enabled state of the settings
     */
    public final boolean enabled;

    /**
     * Rank of cell to use
     */
    public final int rank;

    /**
     * Number of failed cells to ignore
     */
    public final int count;

    /**
     * List of cells
     */
    public final ArrayList<CellLocation2> cells;

    /**
     * GPS Configuration settings
     */
    public final GpsConfig gps;

    /**
     * Constructor
     */
    public CellSettings() {
        // Default: disabled, rank and count 0, an empty cell list and a default GPS config.
        this(false, 0, 0, new ArrayList<CellLocation2>(0), new GpsConfig());
    }

    /**
     * Constructor
     * @param enabled Enabled state of the settings
     * @param rank Rank of cell to use
     * @param count Number of failed cells to ignore
     * @param cells List of cell to use
     * @param gps GPS settings
     */
    public CellSettings(boolean enabled, int rank, int count, ArrayList<CellLocation2> cells, GpsConfig gps) {
        this.enabled = enabled;
        this.rank = rank;
        this.count = count;
        // The list and GPS config are kept by reference; neither may be null for matchesSettings.
        this.cells = cells;
        this.gps = gps;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public GpsConfig getGps() {
        return gps;
    }

    @Override
    public boolean matchesSettings(Settings2 settings) {
        // Both are cell settings
        if (settings instanceof CellSettings) {
            CellSettings sc = (CellSettings) settings;
            // Same enabled state
            // Same rank
            // Same GPS settings
            // Same count
            if (enabled == sc.isEnabled() && count == sc.getCount() && rank == sc.getRank() && gps.isSameAs(sc.getGps())) {
                // Same size
                if (cells.size() != sc.cells.size())
                    return false;
                // Same cell list
                int i = 0;
                // Cells are compared pairwise by position, so the same cells in another order do
                // not match. The size check above keeps get(i) in range.
                for (CellLocation2 location : cells) {
                    if (!location.isSameAs(sc.getCells().get(i)))
                        return false;
                    i++;
                }
                // Two empty lists match.
                return true;
            }
        }
        return false;
    }

    /**
     * @return List of cells
     */
    public ArrayList<CellLocation2> getCells() {
        return cells;
    }

    /**
     * @return Number of failed cells to ignore
     */
    public int getCount() {
        return count;
    }

    /**
     * @return Rank of cell to use
     */
    public int getRank() {
        return rank;
    }
}
