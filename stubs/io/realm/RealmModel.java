// Stand-in for Realm's io.realm.RealmModel (Realm's native engine can't run here).
package io.realm;

/** Marks a class whose objects a Realm stores. */
public interface RealmModel {
}
