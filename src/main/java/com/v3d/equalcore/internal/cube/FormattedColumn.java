/*
 * A column whose value is rendered as SQL by its ValueFormatter, which receives getSqlName(), by
 * default the column name, and a value. Subclasses implement select.
 */
package com.v3d.equalcore.internal.cube;

import java.util.List;

public abstract class FormattedColumn<Type> extends Column<Type> {

    public final ValueFormatter<Type> formatter;

    public FormattedColumn(String name, ValueFormatter<Type> formatter, Type value) {
        super(name, value);
        this.formatter = formatter;
    }

    public abstract List<Type> select(Criteria where);

    public String formatValue(Type value) {
        return formatter.format(getSqlName(), value);
    }

    public String getSqlName() {
        return getName();
    }

}
