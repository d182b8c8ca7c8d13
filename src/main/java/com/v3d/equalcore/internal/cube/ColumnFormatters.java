/*
 * Shared formatters that render a column name and a Long or Double into the SQL used when values
 * are written. The plain ones emit only the value, and the others combine the value with the
 * current column value.
 */
package com.v3d.equalcore.internal.cube;

import java.util.Locale;

public final class ColumnFormatters {

    public static final ValueFormatter<Long> PLAIN_LONG = new ValueFormatter<Long>() {
        @Override
        public String format(String name, Long value) {
            return String.valueOf(value);
        }
    };

    public static final ValueFormatter<Double> PLAIN_DOUBLE = new ValueFormatter<Double>() {
        @Override
        public String format(String name, Double value) {
            return String.valueOf(value);
        }
    };

    /**
     * For name "count" and value 5, this gives "MAX(count, 5)". Locale.US keeps the digits ASCII.
     */
    public static final ValueFormatter<Long> MAX = new ValueFormatter<Long>() {
        @Override
        public String format(String name, Long value) {
            return String.format(Locale.US, "MAX(%s, %d)", name, value);
        }
    };

    /**
     * Adds the value to the stored one, as in "count + 5".
     */
    public static final ValueFormatter<Long> ADD = new ValueFormatter<Long>() {
        @Override
        public String format(String name, Long value) {
            return String.format(Locale.US, "%s + %d", name, value);
        }
    };

    public static final ValueFormatter<Long> MIN = new ValueFormatter<Long>() {
        @Override
        public String format(String name, Long value) {
            return String.format(Locale.US, "MIN(%s, %d)", name, value);
        }
    };

}
