/*
 * Turns a column name and a value into SQL text.
 */
package com.v3d.equalcore.internal.cube;

public interface ValueFormatter<Type> {

    String format(String name, Type value);

}
