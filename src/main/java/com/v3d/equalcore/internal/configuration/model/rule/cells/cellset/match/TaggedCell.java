package com.v3d.equalcore.internal.configuration.model.rule.cells.cellset.match;

/**
 * Match using a tagged cell
 * Matches using the cell label, the usual rank at which it is discovered
 * and the active state
 */
public class TaggedCell implements CellMatch {

    /**
     * Label of the cell (name or identifier)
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
    public TaggedCell(String name, boolean active, int rank) {
        this.name = name;
        this.active = active;
        this.rank = rank;
    }

    /**
     * @return Label of the cell (name or identifier)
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
        // Only another TaggedCell can match, so a NamedCell with identical fields returns false.
        if (cell instanceof TaggedCell) {
            TaggedCell nc = (TaggedCell) cell;
            // The label is compared case-sensitively with String.equals and must not be null on
            // this side.
            return name.equals(nc.name) && rank == nc.rank && active == nc.active;
        } else
            return false;
    }

}
