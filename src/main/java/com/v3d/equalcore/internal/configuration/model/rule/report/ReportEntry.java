package com.v3d.equalcore.internal.configuration.model.rule.report;

import java.util.LinkedList;

/**
 * Report entry
 */
public class ReportEntry {


    /**
     * ID of the entry
     */
    public final String id;

    /**
     * Tags
     */
    public final LinkedList<String> tags;

    /**
     * User friendly label for the entry
     */
    public final String label;

    /**
     * Enabled state of the entry
     */
    public final boolean enabled;


    /**
     * Constructor
     *
     * @param id      ID of the entry
     * @param tags    List of tags of the entry
     * @param label   User friendly label for the entry
     * @param enabled Enabled state of the entry
     */
    public ReportEntry(String id, LinkedList<String> tags, String label, boolean enabled) {
        this.id = id;
        // The list is kept by reference, so later changes to it show through getTags and
        // getFirstTag.
        this.tags = tags;
        this.label = label;
        this.enabled = enabled;
    }

    /**
     * @return First tag value, or null if there is none
     */
    public String getFirstTag() {
        // tags must not be null. An empty list yields null instead of the exception
        // LinkedList.getFirst would throw.
        if (tags.size() > 0)
            return tags.getFirst();
        else
            return null;
    }

    /**
     * @return User friendly label for the entry
     */
    public String getLabel() {
        return label;
    }

    /**
     * @return ID of the entry
     */
    public String getId() {
        return id;
    }

    /**
     * @return Tags
     */
    public LinkedList<String> getTags() {
        return tags;
    }

    /**
     * @return Enabled state of the entry
     */
    public boolean isEnabled() {
        return enabled;
    }

}
