// Stand-in for Realm's io.realm.DynamicRealm (Realm's native engine can't run here).
package io.realm;

/** Schema-less access to a Realm file; here only its schema version. */
public class DynamicRealm {
    final RealmConfiguration configuration;

    DynamicRealm(RealmConfiguration configuration) {
        this.configuration = configuration;
    }

    /** Opens (creating when missing) the file; throws when it is not a realm file. */
    public static DynamicRealm getInstance(RealmConfiguration configuration) {
        Realm.getInstance(configuration).close();
        return new DynamicRealm(configuration);
    }

    /** Schema version stored in the file, -1 when the file is missing or unreadable. */
    public long getVersion() {
        com.google.gson.JsonObject root = Realm.read(configuration.getRealmFile());
        return root != null && root.has("schemaVersion") ? root.get("schemaVersion").getAsLong() : -1;
    }

    public void close() {
    }
}
