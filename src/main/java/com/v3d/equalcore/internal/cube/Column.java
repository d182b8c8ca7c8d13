/*
 * Holds a named value of type Long, String or Double and maps it to SQL, giving its column type
 * through getSqlType and a literal through toSqlLiteral. The static splitIntoIntervals splits a
 * duration into calendar steps.
 */
package com.v3d.equalcore.internal.cube;

import com.v3d.equalcore.internal.cube.exception.InvalidTypeException;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public abstract class Column<Type> {

    public final String name;

    public final Type value;

    /**
     * Construction throws InvalidTypeException when value is null or not a Long, String or Double,
     * because getSqlType runs here.
     */
    public Column(String name, Type value) {
        this.name = name;
        this.value = value;

        // for type validation
        getSqlType();
    }

    /**
     * Steps from start by one unit of the Calendar field intervalLength and maps each step's start
     * to the milliseconds of the duration that step covers. For example, start 10:30 with milis
     * 5400000 and HOUR gives 10:30→3600000 and 11:30→1800000. An exact multiple adds a last entry
     * of 0.
     */
    public static Map<Date, Long> splitIntoIntervals(Date start, long milis, int intervalLength) {
        Map<Date, Long> result = new HashMap<Date, Long>(1);

        Calendar c = GregorianCalendar.getInstance();
        c.setTime(start);
        c.setTimeZone(TimeZone.getTimeZone("UTC"));
        int remaining = (int) milis;
        c.add(Calendar.MILLISECOND, remaining);
        Date end = c.getTime();

        c.setTime(start); // reset
        c.setTimeZone(TimeZone.getTimeZone("UTC"));

        while(c.getTimeInMillis() <= end.getTime()) {
            Date base = c.getTime();
            c.add(intervalLength, 1);

            long newValue = c.getTimeInMillis() - base.getTime();
            result.put(base, Math.min(remaining, newValue));
            remaining -= newValue;

        }

        return result;

    }

    public Type getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    /**
     * A null value throws here as well.
     */
    public String getSqlType() {

        if (value instanceof Long) return "INTEGER";
        if (value instanceof String) return "VARCHAR(64)";
        if (value instanceof Double) return "REAL";

        throw new InvalidTypeException();

    }

    public static String toSqlLiteral(Object o) {

        if (o instanceof Long) return String.valueOf(o);
        // SQLite escapes a quote inside a string literal by doubling it
        if (o instanceof String) return String.format(Locale.US, "'%s'", ((String) o).replace("'", "''"));
        if (o instanceof Double) return String.valueOf(o);

        throw new InvalidTypeException();

    }

}
