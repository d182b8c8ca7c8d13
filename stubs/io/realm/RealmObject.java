// Stand-in for Realm's io.realm.RealmObject (Realm's native engine can't run here).
package io.realm;

/** Base of stored model objects. */
public abstract class RealmObject implements RealmModel {
}
