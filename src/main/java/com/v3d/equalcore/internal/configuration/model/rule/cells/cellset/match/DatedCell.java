package com.v3d.equalcore.internal.configuration.model.rule.cells.cellset.match;

import java.util.Date;

/**
 * Match using a dated cell
 */
public class DatedCell implements CellMatch {

    /**
     * Date of the cell
     */
    public final Date date;

    /**
     * Constructor
     *
     * @param date Date of the cell
     */
    public DatedCell(Date date) {
        this.date = date;
    }

    /**
     * @return Date of the cell
     */
    public Date getDate() {
        return date;
    }

    @Override
    public boolean matchesCell(CellMatch cell) {
        // Compares instants in milliseconds. A null date on either side never matches, so two
        // undated cells do not match.
        return cell instanceof DatedCell && date != null && ((DatedCell) cell).date != null && date.getTime() == ((DatedCell) cell).date.getTime();
    }

}
