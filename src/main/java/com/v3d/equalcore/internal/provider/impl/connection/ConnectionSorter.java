/*
 * Orders the entries of a connection map from oldest to newest Connection timestamp. The entries
 * are copied into a new list, so the map is left untouched. fillApn relies on this order, letting
 * the last matching entry be the newest.
 */
package com.v3d.equalcore.internal.provider.impl.connection;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConnectionSorter {

    public List<Map.Entry<String, Connection>> sortByTimestamp(Set<Map.Entry<String, Connection>> entries) {

        List<Map.Entry<String, Connection>> list = new LinkedList<Map.Entry<String, Connection>>(entries);
        Collections.sort(list, new Comparator<Map.Entry<String, Connection>>() {

            public int compare(Map.Entry<String, Connection> o1, Map.Entry<String, Connection> o2) {
                final long lhs = o1.getValue().getTimestamp();
                final long rhs = o2.getValue().getTimestamp();
                // Explicit comparisons avoid overflowing the long difference into int. Equal
                // timestamps keep the set's order, because Collections.sort is stable.
                return lhs < rhs ? -1 : (lhs > rhs ? 1 : 0);
            }
        });
        return list;
    }
}
