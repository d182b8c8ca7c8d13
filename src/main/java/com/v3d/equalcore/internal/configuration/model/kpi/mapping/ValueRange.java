/*
 * Holds a numeric code, a label and the integer values that map to that code. Values are tested by
 * membership, not treated as bounds; the constructor stores its name argument as label.
 */
package com.v3d.equalcore.internal.configuration.model.kpi.mapping;

import java.util.ArrayList;

public class ValueRange {

    public final int code;
    public final String label;
    public final ArrayList<Integer> values;

    public ValueRange(int code, String name, ArrayList<Integer> values) {
        this.code = code;
        this.label = name;
        this.values = values;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public ArrayList<Integer> getValues() {
        return values;
    }
}
