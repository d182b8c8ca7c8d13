package com.v3d.equalcore.internal.configuration.model.rule.cells.cellset.match;

/**
 * Match using a cell matches the name of the cell, the usual rank at which it is discovered
 * and the active state
 */
public class NamedCell implements CellMatch {

    /**
     * Name of the cell
     */
    public final String name;
    /**
     * Active state of the cell
     */
    public final boolean active;
    /**
     * Usual discovery rank
     */
    public final int rank;


    /**
     * Constructor
     *
     * @param name   Name of the cell
     * @param active Active state of the cell
     * @param rank   Usual discovery rank
     */
    public NamedCell(String name, boolean active, int rank) {
        this.name = name;
        this.active = active;
        this.rank = rank;
    }

    /**
     * @return Name of the cell
     */
    public String getName() {
        return name;
    }

    /**
     * @return Usual discovery rank
     */
    public int getRank() {
        return rank;
    }

    /**
     * @return Active state of the cell
     */
    public boolean isActive() {
        return active;
    }

    @Override
    public boolean matchesCell(CellMatch cell) {
        // Only another NamedCell can match, so a TaggedCell with identical name, rank and state
        // returns false.
        if (cell instanceof NamedCell) {
            NamedCell nc = (NamedCell) cell;
            // name must not be null on this side, and all three fields must be equal.
            return name.equals(nc.name) && rank == nc.rank && active == nc.active;
        } else
            return false;
    }

}
