// Stand-in for Realm's io.realm.RealmResults (Realm's native engine can't run here).
package io.realm;

import java.util.AbstractList;
import java.util.List;

/** Objects matched by a query. */
public class RealmResults<E> extends AbstractList<E> {
    final Class<E> clazz;
    final List<E> items;

    RealmResults(Class<E> clazz, List<E> items) {
        this.clazz = clazz;
        this.items = items;
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(clazz, items);
    }
}
