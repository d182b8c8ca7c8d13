/*
 * Builds pieces of SQL text by plain string concatenation: conditions chained with AND or OR,
 * comma-separated column lists, a select list ending in an aliased SUM of added terms, and a GROUP
 * BY clause. Nothing is quoted or escaped.
 */
package com.v3d.equalcore.internal.utils.a0;

import java.util.List;

/**
 * Build some kind of SQl queries.
 */
public class SqlQueries {

    /**
     * Append an AND to a query, before adding the given condition.
     */
    public static String appendAnd(String source, String condition) {

        // Only a non-empty source gets the separator: appendAnd("", "a = 1") gives "a = 1", then
        // appendAnd("a = 1", "b = 2") gives "a = 1 AND b = 2".
        if (source.length() > 0) {
            source = source + " AND ";
        }
        return source + condition;
    }

    /**
     * Append an OR to a query, before adding the given condition.
     */
    public static String appendOr(String source, String condition) {

        if (source.length() > 0) {
            source = source + " OR ";
        }
        return source + condition;
    }

    public static String joinColumns(List<String> list) {
        StringBuilder query = new StringBuilder();
        for (String column : list) {
            if (query.length() > 0) {
                query.append(", ");
            }
            query.append(column);
        }
        return query.toString();
    }

    public static String sumColumns(List<String> columns, List<String> sums, String alias) {
        StringBuilder query = new StringBuilder();
        for (String column : columns) {
            if (query.length() > 0) {
                query.append(", ");
            }
            query.append(column);
        }
        query.append(", SUM (");
        // The flag puts " + " only between terms, so columns [c], sums [x, y] and alias t give "c,
        // SUM (x + y) AS t".
        boolean add = false;
        for (String s : sums) {
            if (add) {
                query.append(" + ");
            }
            add = true;
            query.append(s);
        }
        return query.append(")").append(" AS ").append(alias).toString();
    }

    public static String groupBy(String... columns) {
        StringBuilder builder = new StringBuilder();
        for (String g : columns) {
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(g);
        }
        // The prefix, with its leading space, is added only when a column was given, so an empty
        // call returns "" and can be appended unconditionally.
        if (builder.length() > 0) {
            builder.insert(0, " GROUP BY ");
        }
        return builder.toString();
    }
}
