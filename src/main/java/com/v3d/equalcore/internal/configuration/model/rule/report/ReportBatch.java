package com.v3d.equalcore.internal.configuration.model.rule.report;

import java.util.List;

/**
 * Batch of report entries
 */
public class ReportBatch {

    /**
     * Count
     */
    public final int count;


    /**
     * Entries
     */
    public final List<ReportEntry> items;


    /**
     * Constructor
     *
     * @param count Count
     * @param items Entries
     */
    public ReportBatch(int count, List<ReportEntry> items) {
        // count is stored independently of items and is not checked against items.size().
        this.count = count;
        // The list is kept by reference.
        this.items = items;
    }

    /**
     * @return Count
     */
    public int getCount() {
        return count;
    }

    /**
     * @return Entries
     */
    public List<ReportEntry> getItems() {
        return items;
    }

}
