/*
 * A column that subclasses query for values matching Criteria. Its SQL name defaults to its name.
 */
package com.v3d.equalcore.internal.cube;

import java.util.List;

public abstract class SelectableColumn<Type> extends Column<Type> {

    public SelectableColumn(String name, Type value) {
        super(name, value);
    }

    public abstract List<Type> select(Criteria criteria);

    public String getSqlName() {
        return getName();
    }

}
