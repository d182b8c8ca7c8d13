package com.v3d.equalcore.internal.configuration.model.cell2;

/**
 * Immutable description of one cell entry, compared field by field in isSameAs.
 */
public class CellDescriptor {

    public final int id;
    public final String name;
    public final boolean active;
    public final int level;
    public final int priority;
    public final String description;

    public CellDescriptor(int id, String name, boolean active, int level, int priority, String desc) {
        this.id = id;
        this.name = name;
        this.active = active;
        this.level = level;
        this.priority = priority;
        description = desc;
    }

    public String getDescription() {
        return description;
    }

    public int getPriority() {
        return priority;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * cell must not be null, and this descriptor's name must be non-null, or the call throws.
     */
    public boolean isSameAs(CellDescriptor cell) {
        return  id == cell.id &&
                name.equals(cell.name) &&
                active == cell.active &&
                level == cell.level &&
                priority == cell.priority &&
                (description == null ? cell.description == null : description.equals(cell.description));
    }
}
