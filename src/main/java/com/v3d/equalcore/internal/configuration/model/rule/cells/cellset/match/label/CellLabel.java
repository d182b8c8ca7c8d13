package com.v3d.equalcore.internal.configuration.model.rule.cells.cellset.match.label;

/**
 * Generic label of a cell
 */
public class CellLabel {

    /**
     * Label of the cell
     */
    public final String text;

    /**
     * Constructor
     *
     * @param text Label of the cell
     */
    public CellLabel(String text) {
        // The text is stored as given, null included.
        this.text = text;
    }

    /**
     * @return Label of the cell
     */
    public String getText() {
        return text;
    }

}
