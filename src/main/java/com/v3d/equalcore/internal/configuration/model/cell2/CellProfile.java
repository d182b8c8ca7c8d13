package com.v3d.equalcore.internal.configuration.model.cell2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Cell profile holding its cell groups keyed by integer id.
 */
public class CellProfile {

    public final int id;
    public final String name;
    public final String description;
    public final int threshold;
    public final int limit;
    public final int priority;
    public final HashMap<Integer, CellGroup> rules;

    /**
     * Priority comes before limit here, the reverse of the field order, so check the argument
     * order at call sites.
     */
    public CellProfile(int id, String name, String description, int threshold, int priority, int limit, HashMap<Integer, CellGroup> rules) {

        this.id = id;
        this.name = name;
        this.description = description;
        this.threshold = threshold;
        this.priority = priority;
        this.limit = limit;
        this.rules = rules;
    }

    public String getDescription() {
        return description;
    }

    public int getThreshold() {
        return threshold;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getLimit() {
        return limit;
    }

    public HashMap<Integer, CellGroup> getRules() {
        return rules;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * cp must not be null. The description is not compared.
     */
    public boolean isSameAs(CellProfile cp) {
        boolean result  = id == cp.id && name.equals(cp.getName()) &&
                threshold == cp.getThreshold() && limit == cp.getLimit() && priority == cp.getPriority();
        if (result) {
            // Rules are compared by key, so insertion order does not matter. A key that is missing
            // from cp yields null, and CellGroup.isSameAs returns false for null.
            if (rules.size() == cp.rules.size()) {
                Iterator<Map.Entry<Integer, CellGroup>> it = rules.entrySet().iterator();
                while (it.hasNext() && result) {
                    Map.Entry<Integer, CellGroup> entry = it.next();
                    result = entry.getValue().isSameAs(cp.rules.get(entry.getKey()));
                }
            } else result = false;
        }
        return result;
    }
}
