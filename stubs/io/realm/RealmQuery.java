// Stand-in for Realm's io.realm.RealmQuery (Realm's native engine can't run here).
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Filters the objects of one class: conditions are and-ed, or() joins the next one with or. */
public class RealmQuery<E> {
    final Class<E> clazz;
    final List<E> source;
    Predicate<E> filter = e -> true;
    boolean orNext;

    RealmQuery(Class<E> clazz, List<E> source) {
        this.clazz = clazz;
        this.source = source;
    }

    Object value(E e, String fieldName) {
        try {
            Field f = clazz.getDeclaredField(fieldName);
            f.setAccessible(true);
            return f.get(e);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalArgumentException("Invalid field name: '" + fieldName + "'", ex);
        }
    }

    RealmQuery<E> add(Predicate<E> condition) {
        filter = orNext ? filter.or(condition) : filter.and(condition);
        orNext = false;
        return this;
    }

    public RealmQuery<E> between(String fieldName, double from, double to) {
        return add(e -> {
            double v = ((Number) value(e, fieldName)).doubleValue();
            return v >= from && v <= to;
        });
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean v) {
        return add(e -> v.equals(value(e, fieldName)));
    }

    public RealmQuery<E> or() {
        orNext = true;
        return this;
    }

    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        for (E e : source) if (filter.test(e)) found.add(e);
        return new RealmResults<>(clazz, found);
    }
}
