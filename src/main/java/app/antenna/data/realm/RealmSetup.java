package app.antenna.data.realm;

import android.content.Context;

import io.realm.DynamicRealm;
import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * Base for stores backed by one realm file. It builds realmConfig and reports a schema version
 * other than the expected one to the callback.
 */
public abstract class RealmSetup {
    /**
     * Configuration of the realm; realm instances are opened from it when needed.
     */
    public RealmConfiguration realmConfig;

    /**
     * Initialize Realm
     *
     * @param context
     * @param callback  notified when the stored schema version differs
     * @param realmFile - networkRealm
     * @param nameSpace - NetworkRealmModule
     */
    public RealmSetup(Context context, DatabaseResetListener callback, String realmFile, Object nameSpace) {
        // Initialize Realm.
        Realm.init(context);

        // read the schema version of the existing realm file
        RealmConfiguration.Builder tmpBuilder = new RealmConfiguration.Builder();
        tmpBuilder.modules(nameSpace);
        tmpBuilder.name(realmFile);
        RealmConfiguration tmpRealmConfig = tmpBuilder.build();

        // The stored version is read with a configuration that sets none, before the versioned
        // configuration is built.
        DynamicRealm tmpRealm = DynamicRealm.getInstance(tmpRealmConfig);
        long currentRealmVersion = tmpRealm.getVersion();
        tmpRealm.close();

        RealmConfiguration.Builder builder = new RealmConfiguration.Builder();
        builder.modules(nameSpace);
        builder.name(realmFile);

        /** reference of the realm version */
        long realmVersion = 1;
        builder.schemaVersion(realmVersion);
        realmConfig = builder.build();

        // On failure, the realm file is deleted, then an identical configuration is built and opened
        // once more. A second failure propagates out of the constructor.
        try {
            Realm realm = Realm.getInstance(realmConfig);
            realm.close();
        } catch (Exception e) {
            Realm.deleteRealm(realmConfig);
            if (realmConfig != null) {
                realmConfig = null;
            }
            builder = new RealmConfiguration.Builder();
            builder.modules(nameSpace);
            builder.name(realmFile);
            /** reference of the realm version */
            builder.schemaVersion(realmVersion);
            realmConfig = builder.build();
            Realm realm = Realm.getInstance(realmConfig);
            realm.close();
        }

        // -1 also differs from 1, so any stored version except 1 runs the callback synchronously
        // on this thread.
        if (currentRealmVersion == -1 || currentRealmVersion != realmVersion) {
            if (callback != null) callback.onDatabaseReset();
        }
    }
}
